/*
 * The WebView that runs the Sellato web app. The last one made is the instance that the frame
 * handler, the view handler and the web app work on.
 */
package com.sellato.android.discovery;

import android.content.Context;
import android.webkit.WebView;

public class SellatoView extends WebView {
	
	public static SellatoView instance = null;
	public static ISellatoFrameHandler framehandler = new SellatoBasicFrameHandler();
	public static ISellatoViewHandler viewhandler = new SellatoBasicViewHandler();
	public static SellatoWebApp webapp = new SellatoWebApp();
	
	public SellatoView(Context context) {
		super(context);
		instance = this;
		
		// Every command reaches the page as a javascript: URL
		getSettings().setJavaScriptEnabled(true);
	}
}

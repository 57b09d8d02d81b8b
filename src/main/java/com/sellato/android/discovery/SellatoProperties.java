/*
 * Settings that the caller gives the Sellato classes before it starts them.
 */
package com.sellato.android.discovery;

public class SellatoProperties {
	
	public static String SELLATO_APPLICATION_ID = null;
	
	// Scales the on-screen view sizes
	public static double SELLATO_JS_SCALINGFACTOR = 1;
}

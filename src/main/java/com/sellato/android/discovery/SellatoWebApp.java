/*
 * Drives a JavaScript web app inside SellatoView by turning Java calls into "javascript:" URLs,
 * which are loaded on the current activity's UI thread. initWebApp sends device settings to
 * sellato.init and moves the state from Initializing to Ready. View preparations requested
 * before that are queued and later replayed by processJavascriptCommandLog, while view changes
 * requested before that are dropped. Every outgoing command passes through loadUrl, which needs
 * SellatoView.framehandler to be set.
 */
package com.sellato.android.discovery;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.sellato.android.discovery.SellatoViewMode.SellatoViewType;
import com.sellato.android.discovery.ISellatoFrameHandler.SellatoFrameType;

public class SellatoWebApp {
	
	public enum SellatoWebState {
		Initializing,
		Ready,		
	}
	
	public enum SellatoUrlPrefix {
		Sellato,
		Youtube,
		Generic;
		
		@Override
		public String toString() {
			String retVal = null;
			
			switch (this) {				
				case Sellato:
					retVal = "sellato://";
					break;					
				case Youtube:
					retVal = "http://www.youtube";
					break;
				case Generic:
					retVal = "http://";
					break;			
			}
				
			return retVal;
		}
	}
	
	public enum SellatoUrlCommand {
		changeFrame,
		loadComplete,
		scalingFactor,
	}	
	
	/**
	 * Runs on the UI thread. SellatoView.instance is checked when the runnable executes, so a
	 * view cleared after posting turns the load into a no-op.
	 */
	private class SellatoViewLoadUrlRunner implements Runnable {
		private String _url = null;
		
		public SellatoViewLoadUrlRunner(String url) {
			_url = url;
		}
		
		public void run() {
			if (SellatoView.instance == null) return;
			SellatoView.instance.loadUrl(_url);
		}		
	}
	
	private String _logMessages = "Welcome to SellatoLog v0.001b\n\n";
	/**
	 * Holds commands waiting for the Ready state. It is created lazily, so it stays null until the
	 * first push.
	 */
	private ArrayList<String> _javascriptCommandLog = null;
	
	private SellatoWebState _webState = SellatoWebState.Initializing;
	
	public SellatoWebApp() {
	}
	
	public String getLogMessages() {
		return _logMessages;
	}
	
	public void addLogMessage(String messageText, int lineNumber, String sourceID) {
	}
	
	private void pushToJavascriptCommandLog(String command) {
		if (_javascriptCommandLog == null) _javascriptCommandLog = new ArrayList<String>();
		_javascriptCommandLog.add(command);
	}
	
	/**
	 * Replays queued commands in insertion order, then empties the list whatever loadUrl returned,
	 * so each command is sent at most once. Preparations queued before Ready reach the page only
	 * when a caller invokes this after initWebApp.
	 */
	public void processJavascriptCommandLog() {
		if (_javascriptCommandLog != null) {
			for (String command : _javascriptCommandLog) {
				loadUrl("javascript:" + command);
			}
			_javascriptCommandLog.clear();
		}		
	}
	
	public void reportHardwareKeyPressed (String key) {
		loadUrl("javascript:sellato.hardwareKeyPressed('" + key + "');");
	}
	
	public SellatoWebState getWebState() {
		return _webState;
	}
	
	public void initWebApp(SellatoView sellatoView) {
		String deviceForm = "phone";
		String deviceId = "UNKNOWN";
		
		if (sellatoView != null) {
			View contentView = null;
			double screenArea = 150400d;
			double highresPhoneLimit = 441800d;
			
			if (SellatoView.framehandler != null && SellatoView.framehandler.getCurrentActivity() != null) {
				contentView = SellatoView.framehandler.getCurrentActivity().findViewById(android.R.id.content);					
			}
			
			if (contentView != null) {
				// Example: a content view measured at 800 by 600 gives 480000, which is above
				// 441800, so deviceForm is "tablet". A view not yet measured reports 0 and falls
				// to "phone", as does the default area used when there is no content view.
				screenArea = contentView.getMeasuredWidth() * contentView.getMeasuredHeight();
			}
			
			if (screenArea > highresPhoneLimit) {
				deviceForm = "tablet";
			}
			else {
				deviceForm = "phone";
			}
			
			deviceId = SellatoUtils.getDeviceId(sellatoView.getRootView().getContext());
		}
		
		JSONObject settingsJSON = new JSONObject();
		try {
			settingsJSON.put("apiVersion", 4);				
			settingsJSON.put("deviceId", deviceId);
			settingsJSON.put("appId", SellatoProperties.SELLATO_APPLICATION_ID);
			settingsJSON.put("deviceType", android.os.Build.MODEL);
			settingsJSON.put("manufacturer", android.os.Build.MANUFACTURER);
			settingsJSON.put("deviceSdkVersion", ""+android.os.Build.VERSION.SDK_INT);
			settingsJSON.put("deviceForm", deviceForm);
			settingsJSON.put("platform", "android");
		}
		catch(JSONException e) {
			Log.e("Sellato", "Error while creating settings JSON: " + e.getMessage());
		}				
					
		String settings = settingsJSON.toString();				

		// The settings object is inlined as a JavaScript literal, e.g.
		// sellato.init({"apiVersion":4,...});
		loadUrl("javascript:sellato.init(" + settings + ");");	
		
		// Ready is set as soon as the init call is posted, not on any reply from the page. From
		// here on preparations are sent directly and view changes are no longer ignored.
		_webState = SellatoWebState.Ready;	
	}
	
	public void requestViewPreparation(SellatoViewType viewType) {
		requestViewPreparation(viewType, null);
	}		
	
	public void requestViewPreparation(SellatoViewType viewType, JSONObject viewParams) {		
			
		if (viewType != null) {
			
			// Requires SellatoView.viewhandler to be non-null, because its view mode state is
			// read for this log line.
			Log.d("Sellato", "requestViewPreparation started: " + viewType.toString() + ", " + SellatoView.viewhandler.getViewModeState(viewType).toString());
			
			String cmd = createViewCommand("prepareView", viewType, viewParams);
			
			if (getWebState() == SellatoWebState.Ready) {
				loadUrl("javascript:" + cmd);
			}
			else {
				Log.d("Sellato", "Pushing to javascript command log");
				pushToJavascriptCommandLog(cmd);
			}
		}
	}
	
	public void requestViewChange(SellatoViewType viewType) {
		requestViewChange(viewType, null);
	}
	
	public void requestViewChange(SellatoViewType viewType, JSONObject viewParams) {
		
		// Unlike a preparation, a change requested before Ready is discarded rather than queued.
		if (viewType != null && getWebState() == SellatoWebState.Ready) {
			String cmd = createViewCommand("requestView", viewType, viewParams);
			loadUrl("javascript: " + cmd);
		}
	}
	
	public void reportFrameTransitionDone(SellatoFrameType frame) {
		if (frame != null) {
			loadUrl("javascript:sellato.frameTransitionComplete('" + frame.toString() + "');");
		}
	}
	
	/**
	 * True only means the load was posted to the current activity's UI thread, not that the page
	 * ran it. Returns false when no activity is set.
	 */
	public boolean loadUrl(String url) {
		boolean retVal = false;
		
		if (SellatoView.framehandler.getCurrentActivity() != null) {						
			SellatoView.framehandler.getCurrentActivity().runOnUiThread(new SellatoViewLoadUrlRunner(url));
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Builds sellato.<commandName>('<viewType>'[, <params JSON>]). For example, "prepareView"
	 * with a view type printing as T and params {"a":1} gives sellato.prepareView('T',
	 * {"a":1});. Returns null if the command name or the view type is null.
	 */
	private String createViewCommand(String commandName, SellatoViewType viewType, JSONObject viewParams) {
		String retVal = null;
		
		if (commandName != null && viewType != null) {		
			String cmd = "sellato.";
			
			cmd += commandName;
			cmd += "('";
			cmd += viewType.toString();
			cmd += "'";
			
			String args = null;
			if (viewParams != null)
				args = viewParams.toString();
			
			if (args != null) {				
				cmd += ", " + args;
			}
									
			cmd += ");";
			
			retVal = cmd;
		}
		
		return retVal;
	}
}

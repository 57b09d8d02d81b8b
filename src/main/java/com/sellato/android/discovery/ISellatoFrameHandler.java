/*
 * Contract for the component that owns the hosting activity and switches the Sellato view
 * between frame types; SellatoWebApp reads its current activity to post UI work.
 */
package com.sellato.android.discovery;

import android.app.Activity;

public interface ISellatoFrameHandler {
	
	public enum SellatoFrameType {
		None,
		Fullscreen,
		Banner,
		CornerTopLeft,
		CornerTopRight,
		CornerBottomRight,
		CornerBottomLeft;
		
		@Override
		public String toString() {
			String output = null;
			
			switch (this) {
				case CornerTopLeft:
					output = "corner-tl";
					break;
				case CornerTopRight:
					output = "corner-tr";
					break;
				case CornerBottomRight:
					output = "corner-br";
					break;
				case CornerBottomLeft:
					output = "corner-bl";
					break;
				default:
					output = name().toLowerCase();
					break;
			}
			
			return output;
		}
	}
			
	boolean changeFrame(SellatoFrameType frameType);
	
	SellatoFrameType getCurrentFrame();
	
	boolean initFrameHandler(Activity currentActivity);
	
	void setCurrentActivity(Activity currentActivity);
	
	SellatoFrameType getFrameTypeFromString(String name);
	
	Activity getCurrentActivity();
}

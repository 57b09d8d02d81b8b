/*
 * Contract for the component that prepares, shows, sizes and animates Sellato views by view type
 * and attaches the view to an activity. SellatoWebApp reads getViewModeState only for logging.
 */
package com.sellato.android.discovery;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import org.json.JSONObject;

import com.sellato.android.discovery.SellatoViewMode.SellatoViewModeState;
import com.sellato.android.discovery.SellatoViewMode.SellatoViewType;
import com.sellato.android.discovery.ISellatoFrameHandler.SellatoFrameType;

public interface ISellatoViewHandler {
	
	void removeSellatoViewFromActivity();
	
	boolean setCurrentViewType(SellatoViewType viewType);
	
	/**
	 * The overloads of prepareView and showView differ only by the optional JSON view parameters.
	 */
	boolean prepareView(SellatoViewType viewType, boolean ignoreTimeout);
	
	boolean prepareView(SellatoViewType viewType, boolean ignoreTimeout, JSONObject viewParams);
	
	boolean postViewChange(SellatoViewType viewType);
	
	boolean showView(SellatoViewType viewType);
	
	boolean showView(SellatoViewType viewType, JSONObject viewParams);
	
	/**
	 * Receives whether the view fills the screen, together with layout parameters.
	 * storeLayoutParameters and getStoredLayoutParameters hold such parameters between calls.
	 */
	boolean applySellatoView(boolean isFullscreen, Activity currentActivity, ViewGroup.LayoutParams layoutParameters);
	
	void storeLayoutParameters(ViewGroup.LayoutParams layoutParameters);
	
	ViewGroup.LayoutParams getStoredLayoutParameters();
	
	SellatoViewType getCurrentViewType();
	
	SellatoViewMode getViewMode(SellatoViewType viewType);
	
	AnimationSet getSellatoViewAppearAnimation(SellatoView sellatoView);
	
	Point getSellatoViewSize(SellatoViewType viewType, SellatoFrameType frameType, SellatoView sellatoView);
	
	SellatoViewType getViewTypeFromString(String name);

	SellatoViewModeState getViewModeState(SellatoViewType viewType);
}

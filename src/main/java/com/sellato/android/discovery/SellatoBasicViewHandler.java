/*
 * Places the single shared SellatoView.instance into an Activity and computes its pixel sizes and
 * appear animation. applySellatoView picks the target activity and layout parameters on the
 * calling thread, then posts an ApplySellatoViewRunnable to the frame handler's current activity,
 * which either re-lays the view or adds it as content. Sizes come either from fixed dp sizes
 * scaled by screen density and SellatoProperties.SELLATO_JS_SCALINGFACTOR, or from the content
 * view's size minus display margins that are measured once and cached. The handler also keeps the
 * view mode list and the last requested view type; its prepare, show and postViewChange methods
 * all return false.
 */
package com.sellato.android.discovery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class SellatoBasicViewHandler implements ISellatoViewHandler
	{
		// Class members
		protected java.util.ArrayList<SellatoViewMode> _viewModes = null;
		/**
		 * Starts as None and changes only through setCurrentViewType.
		 */
		protected SellatoViewMode.SellatoViewType _lastRequestedView = SellatoViewMode.SellatoViewType.None;
		/**
		 * Set by storeLayoutParameters or by a non-null argument to applySellatoView, and used
		 * whenever applySellatoView is called without parameters.
		 */
		private ViewGroup.LayoutParams _storedLayoutParams = null;
		/**
		 * Created lazily as (-1,-1); each negative axis means not yet measured, and once an axis
		 * is written it is never recomputed.
		 */
		private Point _measuredDisplayMargins = null;
	
		
		// Class functions
		public SellatoBasicViewHandler()
			{
				// Lookups below return the first entry whose type matches, so at most one entry
				// per type is ever found.
				_viewModes = new java.util.ArrayList<SellatoViewMode>();
				
				// Create default list of viewmodes for frames to use
				_viewModes.add(new SellatoViewMode(SellatoViewMode.SellatoViewType.None, false));
				_viewModes.add(new SellatoViewMode(SellatoViewMode.SellatoViewType.Banner, true));
				_viewModes.add(new SellatoViewMode(SellatoViewMode.SellatoViewType.Interstitial, true));
				_viewModes.add(new SellatoViewMode(SellatoViewMode.SellatoViewType.CustomInterstitial, true));
				_viewModes.add(new SellatoViewMode(SellatoViewMode.SellatoViewType.FeaturedGames, true));
				_viewModes.add(new SellatoViewMode(SellatoViewMode.SellatoViewType.Animated, true));
			}
		
		
		// View prepare / show / load functions. Default behaviour is defined, Use new JSONObjects if you need custom behaviour and/or variables sent to the View or it's handlers
		public boolean prepareView(final SellatoViewMode.SellatoViewType viewType, final boolean addToContainerView)
			{
				// Each of these five methods returns false and ignores its arguments.
				return false;
			}
		
		public boolean prepareView(final SellatoViewMode.SellatoViewType viewType, final boolean addToContainerView, final org.json.JSONObject parameters)
			{
				return false;
			}
		
		public boolean showView(final SellatoViewMode.SellatoViewType viewType)
			{
				return false;
			}
		
		public boolean showView(final SellatoViewMode.SellatoViewType viewType, final org.json.JSONObject parameters)
			{
				return false;
			}
		
		public boolean postViewChange(final SellatoViewMode.SellatoViewType desiredView)
			{
				return false;
			}
		
		
		public void storeLayoutParameters(final ViewGroup.LayoutParams layoutParameters)
			{
				// Keeps the caller's object itself, so later changes to it show up in the next
				// applySellatoView.
				_storedLayoutParams = layoutParameters;
			}
		
		
		public ViewGroup.LayoutParams getStoredLayoutParameters()
			{
				return _storedLayoutParams;
			}
		
		
		/*
		 * 	@brief Function to apply the changed View layout
		 */
		public boolean applySellatoView(final boolean isFullscreen, final Activity currentActivity, final ViewGroup.LayoutParams layoutParameters)
			{
				// Returns true once the change has been posted to the UI thread, not once it has
				// been applied.
				boolean retVal = false;
				ViewGroup.LayoutParams targetLayoutParameters = null;
				Activity targetActivity = null;
				boolean isAddedToView = false;
				
				// Handle future Activity's and match them agains pre-set one
				if(currentActivity != null && currentActivity != SellatoView.framehandler.getCurrentActivity())
					{
						// The view is detached first because a view with a parent cannot be added
						// to another activity; this also makes isAddedToView false below, so the
						// runnable adds it fresh.
						removeSellatoViewFromActivity();
						SellatoView.framehandler.setCurrentActivity(currentActivity);
						targetActivity = currentActivity;
					}
				else
					targetActivity = SellatoView.framehandler.getCurrentActivity();
				
				// Handle future layoutParameters and match against pre-set one
				if(layoutParameters != null)
					_storedLayoutParams = layoutParameters;
				// Passing null reuses whatever was stored earlier, so a plain reapply call keeps
				// the last layout.
				targetLayoutParameters = _storedLayoutParams;
				
				// See if view is already added to the working layout
				ViewGroup parentViewGroup = (ViewGroup) SellatoView.instance.getParent();
				// This parent check is a snapshot taken now; the runnable acts on it later even if
				// the parent changes meanwhile.
				if(parentViewGroup != null)
					isAddedToView = true;
				
				
				if(isFullscreen)
					{
						// Fullscreen parameters fill the parent with zero margins and are used
						// only for this call; they are not stored.
						targetLayoutParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
						((FrameLayout.LayoutParams)targetLayoutParameters).leftMargin = 0;
						((FrameLayout.LayoutParams)targetLayoutParameters).rightMargin = 0;
						((FrameLayout.LayoutParams)targetLayoutParameters).topMargin = 0;
						((FrameLayout.LayoutParams)targetLayoutParameters).bottomMargin = 0;
					}
				
				// If no parameters were ever given and the call is not fullscreen, nothing is
				// posted and false is returned.
				if(targetLayoutParameters != null && SellatoView.framehandler.getCurrentActivity() != null)
					{
						ApplySellatoViewRunnable applySellatoViewRunner = new ApplySellatoViewRunnable(targetActivity, targetLayoutParameters, isAddedToView);
						SellatoView.framehandler.getCurrentActivity().runOnUiThread(applySellatoViewRunner);
						retVal = true;
					} 
				else
					{
						Log.d("Sellato", "Trying to add view without LayoutParams, skipping.");
					}
				
				return retVal;
			}
		
		
		/*
		 * 	@brief Function to get the size of current receiver class in pixels
		 */
		public Point getSellatoViewSize(final SellatoViewMode.SellatoViewType viewType, final ISellatoFrameHandler.SellatoFrameType frameType, final SellatoView appView)
			{
				View contentView = null;
				Resources appResources = null;
				Point retVal = new Point(0,0);
				
				// Returns (0,0) when appView or viewType is null; frameType must be non-null,
				// since the switch on a null enum throws.
				if(appView != null && viewType != null)
					{
						contentView = appView.getRootView().findViewById(android.R.id.content);
						appResources = appView.getRootView().getContext().getResources();
						
						// calculate the dimensions for this frame dependant on provided frame
						retVal = new Point(0,0);
						switch(frameType)
							{
								case Fullscreen:
									retVal = getFullscreenDimensions(contentView, appResources);
									break;
								case Banner:
									// With density 1.5 and a scaling factor of 1.0, the 310x50 dp
									// banner becomes 465x75 pixels.
									retVal = getOnScreenDimensions(310, 50, contentView, appResources);
									break;
								case CornerTopLeft:
								case CornerTopRight:
								case CornerBottomRight:
								case CornerBottomLeft:
									retVal = getOnScreenDimensions(234, 122, contentView, appResources);
									break;
								case None:
								default:
									retVal = new Point(0,0);
							}
						
						// Evaluate the special viewMode requests
						if(viewType == SellatoViewMode.SellatoViewType.Banner && frameType != ISellatoFrameHandler.SellatoFrameType.Fullscreen)
							retVal = getOnScreenDimensions(310, 50, contentView, appResources);
						
						// A Fullscreen frame always wins, so a Banner view inside a Fullscreen
						// frame gets the full content size.
						if(frameType == ISellatoFrameHandler.SellatoFrameType.Fullscreen)
							retVal = getFullscreenDimensions(contentView, appResources);
	
	
					}
				return retVal;
			}
		
		public AnimationSet getSellatoViewAppearAnimation(final SellatoView view)
			{
				AnimationSet appearAnimation = null;
				
				if(view != null)
					{
						// The pivot is the view's centre in pixels from its last measure; integer
						// division drops half a pixel on odd sizes.
						ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
						scaleAnimation.setDuration(1000);
						scaleAnimation.setFillEnabled(true);
						scaleAnimation.setFillAfter(true);	
						
						// Alpha animation
						AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
						alphaAnimation.setDuration(1000);
						alphaAnimation.setFillEnabled(true);
						alphaAnimation.setFillAfter(true);
						
						// false lets each child keep its own interpolator; both run for 1000 ms
						// together, and fill-after keeps the view at full size and opacity when
						// done.
						appearAnimation = new AnimationSet(false);
						appearAnimation.addAnimation(scaleAnimation);
						appearAnimation.addAnimation(alphaAnimation);
					}
								
				return appearAnimation;
			}
		
		
		/*
		 * 	@brief Function to fetch the current viewMode's state
		 */
		public SellatoViewMode.SellatoViewModeState getViewModeState(final SellatoViewMode.SellatoViewType queryViewType)
			{
				// Returns null when the type is not in _viewModes.
				SellatoViewMode.SellatoViewModeState foundState = null;
				for(final SellatoViewMode handler: _viewModes)
					{
						if(handler.type == queryViewType)
							{
								foundState = handler.state;
								break;
							}
					}
				return foundState;
			}
		
		
		/*
		 * 	@brief Function to query current viewtype filtered from a String
		 * 	viewTypeName: A String containing the name of the Viewtype to return
		 */
		public SellatoViewMode.SellatoViewType getViewTypeFromString(final String viewTypeName)
			{
				SellatoViewMode.SellatoViewType retVal = null;
				for(final SellatoViewMode viewHandler: _viewModes)
					{
						// Matches the exact enum name, case-sensitive; a null or unknown name
						// gives null.
						if(viewHandler.type.toString().equals(viewTypeName))
							{
								retVal = viewHandler.type;
								break;
							}
					}
				return retVal;
			}
		
		
		/*
		 * 	@brief Function to return current handlerobject
		 */
		public SellatoViewMode getViewMode(final SellatoViewMode.SellatoViewType currentView)
			{
				SellatoViewMode viewMode = null;

				for(final SellatoViewMode handler: _viewModes)
					{
						if(handler.type == currentView)
							{
								viewMode = handler;
								break;
							}
					}
				return viewMode;
			}
		
		
		/*
		 * 	@brief Function to fetch current View type
		 */
		public SellatoViewMode.SellatoViewType getCurrentViewType()
			{
				return _lastRequestedView;
			}
		
		
		/*
		 * 	@brief Function to set current View type, returns true if it changed
		 */
		public boolean setCurrentViewType(final SellatoViewMode.SellatoViewType viewType)
			{
				boolean retVal = false;
				
				// A repeated request returns false and leaves the state untouched.
				if(viewType != _lastRequestedView)
					{
						retVal = true;
						_lastRequestedView = viewType;
					}
				return retVal;
			}
		
		
		/*
		 * 	@brief Function to remove added SellatoView from any activity
		 */
		public void removeSellatoViewFromActivity()
			{
				// Does nothing when the view has no parent; SellatoView.instance must already
				// exist.
				ViewGroup vg = (ViewGroup) SellatoView.instance.getParent();
				if(vg != null)
					vg.removeView(SellatoView.instance);
			}

		
		/*
		 * 	@brief Function to calculate and return the display space not covered by the content view
		 */
		private Point getMeasuredDisplayMargins(final View androidContentView, final Point rootViewSize)
			{
				Point retVal = null;
				
				Resources targetResources = null;
				
				// Example: portrait display 1080x1920 with a 1080x1776 content view gives margins
				// x=0 and y=144.
				if((androidContentView != null) && (rootViewSize != null))
					{
						if(_measuredDisplayMargins == null)
							_measuredDisplayMargins = new Point(-1,-1);
						
						targetResources = androidContentView.getContext().getResources();
						
						// Margins are measured once, as soon as the view has been laid out
						if(androidContentView.getHeight() > 0 && _measuredDisplayMargins.y < 0)
							_measuredDisplayMargins.y = targetResources.getDisplayMetrics().heightPixels - rootViewSize.y;
					
						if(androidContentView.getWidth() > 0 && _measuredDisplayMargins.x < 0)
							_measuredDisplayMargins.x = targetResources.getDisplayMetrics().widthPixels - rootViewSize.x;

						
						// Use the cached margins only once both are known
						if(_measuredDisplayMargins.y >= 0 && _measuredDisplayMargins.x >= 0)
							retVal = _measuredDisplayMargins;
					}
				
				// Otherwise fall back to no margins
				if(retVal == null)
					retVal = new Point(0, 0);
				
				return retVal;
			}
	
		/*
		 * 	@brief Small function to evaluate and return the orientation aware dimensions
		 */
		private Point getRootViewDimensions(final View androidContentView)
			{
				int xDim = 0;
				int yDim = 0;
				
				// Before layout both sizes are 0 and (0,0) is returned.
				if(androidContentView != null && androidContentView.getHeight() > 0 && androidContentView.getWidth() > 0)
					{
						Resources localResources = androidContentView.getContext().getResources(); 
						yDim = Math.max(androidContentView.getHeight(), androidContentView.getWidth());
						xDim = Math.min(androidContentView.getHeight(), androidContentView.getWidth());
						
						// The longer side is taken as height unless the display is landscape; e.g.
						// content 1776x1080 on a portrait display gives (1080,1776).
						if(localResources.getDisplayMetrics().heightPixels < localResources.getDisplayMetrics().widthPixels)
							{
								yDim = Math.min(androidContentView.getHeight(), androidContentView.getWidth());
								xDim = Math.max(androidContentView.getHeight(), androidContentView.getWidth());
							}						
					}
				return new Point(xDim, yDim);
			}
		
		private Point getOnScreenDimensions(final int widthDp, final int heightDp, final View androidContentView, final Resources localResources)
			{
				// Rounds to the nearest pixel, so the result does not depend on the content view.
				int pixWidth = (int) Math.round(widthDp * localResources.getDisplayMetrics().density * SellatoProperties.SELLATO_JS_SCALINGFACTOR);
				int pixHeight = (int) Math.round(heightDp * localResources.getDisplayMetrics().density * SellatoProperties.SELLATO_JS_SCALINGFACTOR);															
				return new Point(pixWidth, pixHeight);
			}
		
		private Point getFullscreenDimensions(final View androidContentView, final Resources localResources)
			{
				Point fullscreenDim = getRootViewDimensions(androidContentView);
				// The first margin call may fill the cache, so width and height can use margins
				// from the same measurement; continuing the example, 1080-0 and 1920-144 give
				// 1080x1776.
				int pixWidth = localResources.getDisplayMetrics().widthPixels - getMeasuredDisplayMargins(androidContentView, new Point(fullscreenDim.x, fullscreenDim.y)).x;
				int pixHeight = localResources.getDisplayMetrics().heightPixels - getMeasuredDisplayMargins(androidContentView, new Point(fullscreenDim.x, fullscreenDim.y)).y;								
				return new Point(pixWidth, pixHeight);
			}
		
		
		/**
		 * Carries the activity, parameters and attach flag chosen in applySellatoView to the UI
		 * thread.
		 */
		private class ApplySellatoViewRunnable implements Runnable
			{
				// Class variables
				private Activity _targetActivity = null;
				private ViewGroup.LayoutParams _targetLayoutParams = null;
				private boolean _isAddedToView = false;
				
				// Class functions
				public ApplySellatoViewRunnable(Activity targetActivity, ViewGroup.LayoutParams layoutParams, boolean isAddedToView)
					{
						_targetActivity = targetActivity;
						_targetLayoutParams = layoutParams;
						_isAddedToView = isAddedToView;
					}
				
				public void run()
					{
						
						// An already attached view only gets new layout parameters; otherwise it
						// is added to the target activity's content with them.
						if(_isAddedToView)
							SellatoView.instance.setLayoutParams(_targetLayoutParams);
						else
							_targetActivity.addContentView(SellatoView.instance, _targetLayoutParams);
					}
			}
	}

package com.sellato.android.discovery;

import android.app.Activity;
import android.util.Log;

public class SellatoBasicFrameHandler implements ISellatoFrameHandler
	{
		// Class members
		protected Activity _currentActivity = null;
		protected SellatoFrameType _lastRequestedFrame = SellatoFrameType.None;
		
		// Class functions
		public SellatoBasicFrameHandler()
			{
			}
		
		/*
		 * 	@brief Function to initialize functionality
		 */
		public boolean initFrameHandler(final Activity startupActivity)
			{
				boolean retVal = false;
				if(startupActivity != null)
					{
						Log.d("Sellato", "Init successfull in frameHandler: " + this.getClass().toString());
						_currentActivity = startupActivity;
						retVal = true;
					}
				return retVal;
			}
		
		/*
		 * 	@brief Function to setup different frame types
		 */
		public boolean changeFrame(final SellatoFrameType newFrameType)
			{
				boolean retVal = false;
				if(newFrameType != null && _currentActivity != null)
					{
						// Apply the frame change on the UI thread
						SellatoBasicChangeFrameRunner changeFrameRunner = new SellatoBasicChangeFrameRunner(newFrameType);
						_currentActivity.runOnUiThread(changeFrameRunner);
						retVal = true;
					}
				
				return retVal;
			}
		
		/*
		 * 	@brief Function to query current frame type filtered from a String
		 * 	frameTypeName: A String containing the name of the Frametype to return
		 */
		public SellatoFrameType getFrameTypeFromString(final String frameTypeName)
			{
				SellatoFrameType retVal = null;
				for(SellatoFrameType currType: SellatoFrameType.values())
					{
						if(currType.toString().equals(frameTypeName))
							{
								retVal = currType;
								break;							
							}
					}
				return retVal;
			}
		
		/*
		 * 	@brief Function to query current frame type
		 */
		public SellatoFrameType getCurrentFrame()
			{
				return _lastRequestedFrame;
			}
		
		/*
		 * 	@brief Function to get Activity currently selected
		 */
		public Activity getCurrentActivity()
			{
				return _currentActivity;
			}
		
		/*
		 * 	@brief Function to set current activity override - if unset, will use entry-put activity
		 */
		public void setCurrentActivity(final Activity currentActivity)
			{
				if(currentActivity != null)
					_currentActivity = currentActivity;
			}
		
		
		private class SellatoBasicChangeFrameRunner implements Runnable
			{
				// Class members
				private SellatoFrameType _frameType = null;
				public SellatoBasicChangeFrameRunner(SellatoFrameType targetFrameType)
					{
						_frameType = targetFrameType;
					}
				
				public void run()
					{
						if(_frameType != null && _frameType == SellatoFrameType.Banner)
							{
								// Reapply the view with the stored layout parameters
								SellatoView.viewhandler.applySellatoView(false, null, null);
							}
						
						// If the new frame is the banner, we don't care about the animation stuff
						if(_frameType != _lastRequestedFrame 
								&& SellatoView.instance.getAnimation() != null 
								&& _frameType != SellatoFrameType.Banner)
							{
								Log.d("Sellato", "Clearing animation");
								SellatoView.instance.clearAnimation();
							}
						
						// Save the new frame type
						_lastRequestedFrame = _frameType;
					}
				
			}
		
	}

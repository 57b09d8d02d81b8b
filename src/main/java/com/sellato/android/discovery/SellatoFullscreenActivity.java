package com.sellato.android.discovery;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class SellatoFullscreenActivity extends Activity
	{
		/*
		 * 	@brief EventFunction to tie the toggle-off of the KeyCode variable to the appearance and ability to interact with the View
		 */
		@Override
		public void onWindowFocusChanged(boolean hasFocus)
			{
				super.onWindowFocusChanged(hasFocus);
				if(hasFocus)
					{
						Log.d("Sellato", "SellatoFullscreenActivity got focus, Reporting frameTransition to JavaScript");
						
						// Report the finished frame transition to JavaScript
						SellatoView.webapp.reportFrameTransitionDone(ISellatoFrameHandler.SellatoFrameType.Fullscreen);
						
						// Also, we should override the current key capture type
						this.setDefaultKeyMode(Activity.DEFAULT_KEYS_DISABLE);
					}
			}
		
		// We should override the resume event to handle the layout of the view
		@Override
		protected void onResume()
			{
				FrameLayout.LayoutParams targetLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);															
				targetLayoutParams.topMargin = 0;
				targetLayoutParams.leftMargin = 0;

				
				if(SellatoView.instance != null)
					{
						// Make sure the layout params are properly set every time
						SellatoView.instance.setLayoutParams(targetLayoutParams);
						
						// views with parents can not be added again
						if(SellatoView.instance.getParent() == null)
							this.setContentView(SellatoView.instance);
					}
				super.onResume();
			}
		
	}

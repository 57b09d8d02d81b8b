/*
 * Tracks the preparation lifecycle of one view type (Initialized, Preparing, Prepared) and a flag
 * for showing it right after preparation. For preparable modes, entering Preparing starts a
 * 45-second timer whose task moves a still-Preparing mode back to Initialized, and any other
 * transition cancels that timer. Non-preparable modes start out Prepared. setState and the timer
 * task lock the same instance.
 */
package com.sellato.android.discovery;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SellatoViewMode {
	
	public SellatoViewType type = null;
	public SellatoViewModeState state = null;
	public boolean preparable = false;
	private boolean _showImmediately = false;
	private Timer _resetPreparingTimer = null;
	
	public enum SellatoViewType {
		None,
		Interstitial,
		CustomInterstitial,
		Banner,
		FeaturedGames,
		Animated;

		/**
		 * Produces the lowercase constant name, e.g. FeaturedGames gives "featuredgames".
		 */
		public String toString () {
			return name().toLowerCase();
		}
	}
	
	public enum SellatoViewModeState {
		Initialized,
		Preparing,
		Prepared
	}
	
	public enum SellatoCornerPosition {
		TopLeft,
		TopRight,
		BottomRight,
		BottomLeft;
		
		public String toString() {
			String retval = "corner-bl";
			
			switch (this) {
				case TopLeft: {
					retval = "corner-tl";
				} break;
				
				case TopRight: {
					retval = "corner-tr";
				} break;
			
				case BottomRight: {
					retval = "corner-br";
				} break;
				
				case BottomLeft: {
					retval = "corner-bl";
				} break;
			}
			
			return retval;
		}	
	}
	
	public SellatoViewMode (SellatoViewType _type, boolean _preparable) {
		type = _type;
		preparable = _preparable;
		
		state = SellatoViewModeState.Initialized;
		
		// Preparable is false here, so setState changes the state without starting a timer.
		if (!_preparable) {
			setState(SellatoViewModeState.Prepared);
		}
	}
	
	/**
	 * Returns true only when the state actually changes; setting the current state again returns
	 * false and leaves any timer untouched.
	 */
	public synchronized boolean setState (SellatoViewModeState newState) {
		boolean retVal = false;
		if (state != newState) {
			if (preparable == true) {
				if (newState == SellatoViewModeState.Preparing && _resetPreparingTimer == null) {
					Log.d("Sellato", "Starting reset timer!");
					_resetPreparingTimer = new Timer();
					_resetPreparingTimer.schedule(new ResetPreparingStateTask(), 45000);
				}
				else if (newState != SellatoViewModeState.Preparing && _resetPreparingTimer != null) {
					Log.d("Sellato", "Canceling reset timer!");
					_resetPreparingTimer.cancel();
					purgeTimer();
				}
			}
		
			state = newState;
			retVal = true;
		}
		
		return retVal;
	}
	
	public void showImmediatelyAfterPrepare (boolean value) {
		_showImmediately = value;
	}
	
	public boolean shouldShowImmediatelyAfterPrepare () {
		return _showImmediately;
	}
	
	private void purgeTimer () {
		if (_resetPreparingTimer != null) {
			_resetPreparingTimer.cancel();
			_resetPreparingTimer.purge();
			_resetPreparingTimer = null;	
		}
	}
	
	private class ResetPreparingStateTask extends TimerTask {

		public ResetPreparingStateTask() {
			super();
		}
		
		@Override
		public void run() {	
			// Uses the same monitor as setState so a reset cannot interleave with a concurrent
			// transition.
			synchronized (SellatoViewMode.this) {
				if (state == SellatoViewModeState.Preparing) {
					if (preparable) {
						state = SellatoViewModeState.Initialized;
					} else {
						state = SellatoViewModeState.Prepared;					
					}
					Log.d("Sellato", "Resetting Preparing state!");
					// Nulling the field lets a later Preparing transition start a fresh timer.
					purgeTimer();
				}
			}
		}
		
	}
}

/*
 * Thin static wrapper over FlurryAgent sessions and events. Instance must be set before a session
 * is started or ended; logging an event does not use it.
 */
package com.belsavio.mojito;

import android.app.NativeActivity;

import com.flurry.android.FlurryAgent;

public class flurry_manager 
{
	public static NativeActivity Instance = null;
	
	public static void startFlurry(String ApiKey)
	{
		FlurryAgent.onStartSession(Instance, ApiKey);
	}
	
	public static void stopFlurry()
	{
		FlurryAgent.onEndSession(Instance);
	}
	
	public static void flurryEvent(String event_id)
	{
		FlurryAgent.logEvent(event_id);
	}
}

package com.sellato.android.discovery;

import android.content.Context;
import android.provider.Settings;

public class SellatoUtils {
	
	/*
	 * 	@brief Function to get the device's ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}

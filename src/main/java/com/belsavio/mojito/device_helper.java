/*
 * Static bridge for device, display, package, network and string-resource queries, plus quit and
 * minimize actions, all served through one shared NativeActivity. Instance must be assigned before
 * any method except GetDeviceName and GetDeviceOsVersion, which read only Build fields.
 */
package com.belsavio.mojito;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Display;

public class device_helper 
{
	public static NativeActivity Instance = null;
	
	public static String GetDeviceName()
	{
		return Build.MODEL;
	}
	
	public static String GetDeviceOsVersion()
	{
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Width, height and rotation are read from the default display on each call, so they follow
	 * orientation changes. Rotation is one of the Surface.ROTATION_* values.
	 */
	public static int getWidth()
	{
		Display display = Instance.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	
	public static int getHeight()
	{
		Display display = Instance.getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}
	
	public static int getRotation()
	{
		Display display = Instance.getWindowManager().getDefaultDisplay();
		return display.getRotation();
	}
	
	/**
	 * Returns the manifest versionCode, or 0 when the package lookup fails.
	 */
	public static int GetPackageVersion()
	{
		int version_code = 0;
		
		Context application_context = Instance.getApplicationContext();

		try 
		{
		    PackageInfo packageInfo = application_context.getPackageManager( ).getPackageInfo( application_context.getPackageName( ), 0); 
		    version_code = packageInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.e(Instance.getPackageName(), "NameNotFoundException in GetPackageVersion(): will return 0");
		    e.printStackTrace();
		}
		
		return version_code;
	}
	
	public static boolean DeviceIsOnline()
	{
	    ConnectivityManager connectivity_manager = (ConnectivityManager) Instance.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
	    
	    // No active network gives false, and a network that is still connecting already counts as
	    // online.
	    return network_info != null && network_info.isConnectedOrConnecting();
	}
	
	public static void QuitApp()
	{
		// finish alone would leave the process running; System.exit(0) then ends it, so nothing
		// after this call runs.
		Instance.finish();
		System.exit( 0 );
	}
	
	public static void MinimizeApp()
	{
		// Launching the home screen moves the app to the background without finishing it.
		Intent minimize_intent = new Intent(Intent.ACTION_MAIN);
		minimize_intent.addCategory(Intent.CATEGORY_HOME);
		minimize_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Instance.startActivity(minimize_intent);
	}
	
	public static String GetString(String id)
	{
		Resources resources = Instance.getResources();
		String return_string = "";
		// Resolves the name at run time, e.g. "pkg:string/title". An unknown name yields id 0,
		// whose lookup throws NotFoundException, so the method returns "String resource not found
		// : title - 0" instead of throwing.
		int resource_id = resources.getIdentifier( Instance.getPackageName() + ":string/" + id, null, null);
		
		try
		{
			return_string = resources.getString(resource_id);
		}
		catch (Resources.NotFoundException e)
		{
			String 	error_string = "String resource not found : " + id + " - " + resource_id ;
			return_string = error_string;
			Log.e(Instance.getPackageName(), error_string);
		}
		
		return return_string;
	}

}

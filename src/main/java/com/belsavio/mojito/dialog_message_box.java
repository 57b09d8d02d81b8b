/*
 * Shows modal alert dialogs from any thread by posting to the UI thread of a shared
 * NativeActivity, and reports the user's choice back through Android Handlers. Text, title and
 * handlers pass through static fields that the posted runnable reads when it runs, not when it is
 * posted. MessageBoxIsShown is true from display until a button is pressed.
 */
package com.belsavio.mojito;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class dialog_message_box
{
	/**
	 * Cleared only by a button press, because the dialogs are not cancelable and the back key
	 * cannot dismiss them.
	 */
	public static boolean MessageBoxIsShown = false;
	/**
	 * Gets an empty Message on OK or Yes; AltHandler gets the No button.
	 */
	private static Handler OkHandler;
	private static Handler AltHandler;
	public static String ErrorMessage;
	public static String Title;
	public static NativeActivity Instance = null;
	
	/**
	 * Plain OK box with no title and no callback.
	 */
	public static void showMessageBox( String error_message )
	{
		ErrorMessage = error_message;
		Instance.runOnUiThread(new Runnable() 
		{
		    public void run() 
		    {
		        AlertDialog ad = new AlertDialog.Builder( Instance ).create() ;
		        
		        MessageBoxIsShown = true;
		        ad.setCancelable( false ) ;
		        ad.setMessage( ErrorMessage );
		        ad.setButton( "OK", new DialogInterface.OnClickListener() 
		        	{
		        		public void onClick( DialogInterface dialog, int which ) 
		        		{ 
		        			dialog.dismiss();
		        			MessageBoxIsShown = false;
		        		} 
		        	} ) ;
		        ad.show();
		    }
		});
	}
	
	public static void showMessageBox( String title, String message, Handler message_box_is_hidden_handler)
	{
		ErrorMessage = message;
		// Must be non-null, because the OK button sends to it unconditionally.
		OkHandler = message_box_is_hidden_handler;
		Title = title;
		Instance.runOnUiThread(new Runnable() 
		{
		    public void run() 
		    {
		        AlertDialog ad = new AlertDialog.Builder( Instance ).create() ;
		        
		        MessageBoxIsShown = true;
		        ad.setCancelable( false ) ;
		        ad.setMessage( ErrorMessage );
		        ad.setTitle(Title);
		        ad.setButton( "OK", new DialogInterface.OnClickListener() 
		        	{
		        		public void onClick( DialogInterface dialog, int which ) 
		        		{ 
		        			dialog.dismiss();
		        			MessageBoxIsShown = false;
		        			// The Message carries no data; its arrival alone tells the receiver
		        			// the box was closed.
		        			OkHandler.sendMessage(new Message());
		        		} 
		        	} ) ;
		        ad.show();
		    }
		});
	}
	
	public static void showYesNoMessageBox( String title, String message, Handler yes_button_pressed, Handler no_button_pressed )
	{
		ErrorMessage = message;
		OkHandler = yes_button_pressed;
		AltHandler = no_button_pressed;
		Title = title;
		
		Instance.runOnUiThread(new Runnable() 
		{
		    public void run()
		    {
		        AlertDialog alert_dialog = new AlertDialog.Builder(Instance).create();
		        
		        MessageBoxIsShown = true;
		        alert_dialog.setCancelable( false ) ;
		        alert_dialog.setMessage(ErrorMessage);
		        alert_dialog.setTitle(Title);
		        // Positive maps to OkHandler and negative to AltHandler, so the two answers are told
		        // apart only by which Handler receives the message.
		        alert_dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
		        	{
		        		public void onClick( DialogInterface dialog, int which ) 
		        		{ 
		        			dialog.dismiss();
		        			MessageBoxIsShown = false;
		        			OkHandler.sendMessage(new Message());
		        		} 
		        	} ) ;
		        
		        alert_dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
	        	{
	        		public void onClick( DialogInterface dialog, int which ) 
	        		{ 
	        			dialog.dismiss();
	        			MessageBoxIsShown = false;
	        			AltHandler.sendMessage(new Message());
	        		} 
	        	} ) ;
		        
		        
		        alert_dialog.show();
		    }
		});	
	}
}

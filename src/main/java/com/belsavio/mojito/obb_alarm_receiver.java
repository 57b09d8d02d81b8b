/*
 * Reacts to any broadcast it is registered for by asking the expansion-file downloader library to
 * start obb_downloader_service when files still need downloading. A failed package lookup is only
 * printed.
 */
package com.belsavio.mojito;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class obb_alarm_receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Start the download service if required.
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, obb_downloader_service.class);
        } catch (PackageManager.NameNotFoundException e) 
        {		
            e.printStackTrace();
        }
    }
}

/*
 * Stand-in for Google's Play expansion-file downloader library, which no registry serves: starts
 * the download service and makes the client's stub, whose Messenger hands the service's state
 * messages to the client.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller
{
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED   = 1;
    public static final int DOWNLOAD_REQUIRED    = 2;

    /**
     * What of a message from the service whose arg1 is its new state.
     */
    static final int MSG_DOWNLOAD_STATE_CHANGED = 1;

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> service_class)
    {
        return new IStub()
        {
            private final Messenger ClientMessenger = new Messenger(new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message message)
                {
                    if (message.what == MSG_DOWNLOAD_STATE_CHANGED)
                        client.onDownloadStateChanged(message.arg1);
                }
            });

            private final ServiceConnection Connection = new ServiceConnection()
            {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    client.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name)
                {
                }
            };

            @Override
            public Messenger getMessenger()
            {
                return ClientMessenger;
            }

            @Override
            public void connect(Context context)
            {
                context.bindService(new Intent(context, service_class), Connection, Context.BIND_AUTO_CREATE);
            }
        };
    }

    /**
     * Starts the service, which checks the licence first: the answer is always LVL_CHECK_REQUIRED.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notification_client, Class<?> service_class) throws NameNotFoundException
    {
        context.startService(new Intent(context, service_class));
        return LVL_CHECK_REQUIRED;
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notification_client, Class<?> service_class) throws NameNotFoundException
    {
        return startDownloadServiceIfRequired(context, (PendingIntent) null, service_class);
    }
}

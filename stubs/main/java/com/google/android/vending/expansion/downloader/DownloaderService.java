/*
 * Stand-in for Google's Play expansion-file downloader library, which no registry serves: the
 * download service. When started it checks the licence for getPublicKey(); Google Play's
 * licensing server isn't rebuilt, so the check always refuses and nothing is downloaded. Its
 * binder is a Messenger that takes a client's Messenger and sends it the current state.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public abstract class DownloaderService extends Service
{
    private int       State = IDownloaderClient.STATE_IDLE;
    private Messenger Client;

    private final Messenger ServiceMessenger = new Messenger(new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message message)
        {
            if (message.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED)
            {
                Client = message.replyTo;
                sendState();
            }
        }
    });

    public abstract String getPublicKey();

    @Override
    public int onStartCommand(Intent intent, int flags, int start_id)
    {
        if (!licenseIsValid(getPublicKey()))
        {
            State = IDownloaderClient.STATE_FAILED_UNLICENSED;
            sendState();
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return ServiceMessenger.getBinder();
    }

    /**
     * The licensing server's stand-in: it refuses every key.
     */
    private static boolean licenseIsValid(String public_key)
    {
        return false;
    }

    private void sendState()
    {
        if (Client == null)
            return;

        try
        {
            Client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_DOWNLOAD_STATE_CHANGED, State, 0));
        }
        catch (RemoteException e)
        {
            Log.e("DownloaderService", "The client is gone", e);
        }
    }
}

/*
 * Stand-in for Google's Play expansion-file downloader library, which no registry serves: the
 * client's proxy of the download service, speaking to it through the service's Messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller
{
    /**
     * What of a message to the service whose replyTo is the client's Messenger.
     */
    static final int MSG_CLIENT_UPDATED = 1;

    public static IDownloaderService CreateProxy(final Messenger service_messenger)
    {
        return new IDownloaderService()
        {
            @Override
            public void onClientUpdated(Messenger client_messenger)
            {
                Message message = Message.obtain(null, MSG_CLIENT_UPDATED);
                message.replyTo = client_messenger;

                try
                {
                    service_messenger.send(message);
                }
                catch (RemoteException e)
                {
                    Log.e("DownloaderService", "The download service is gone", e);
                }
            }
        };
    }
}

/*
 * Stand-in for Google's Play expansion-file downloader library, which no registry serves: the
 * client's end of the connection to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub
{
    Messenger getMessenger();

    /**
     * Binds the download service; the client then hears onServiceConnected.
     */
    void connect(Context context);
}

/*
 * Stand-in for Google's Play expansion-file downloader library, which no registry serves: what a
 * client tells the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService
{
    /**
     * Gives the service the client's Messenger, to which it then sends its state.
     */
    void onClientUpdated(Messenger client_messenger);
}

/*
 * Stand-in for Google's Play expansion-file downloader library, which no registry serves: what a
 * client hears from the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient
{
    int STATE_IDLE                       = 1;
    int STATE_FETCHING_URL               = 2;
    int STATE_CONNECTING                 = 3;
    int STATE_DOWNLOADING                = 4;
    int STATE_COMPLETED                  = 5;
    int STATE_PAUSED_NETWORK_UNAVAILABLE = 6;
    int STATE_PAUSED_WIFI_DISABLED       = 7;
    int STATE_PAUSED_NEED_WIFI           = 8;
    int STATE_PAUSED_SDCARD_UNAVAILABLE  = 9;
    int STATE_FAILED_UNLICENSED          = 10;
    int STATE_FAILED_FETCHING_URL        = 11;
    int STATE_FAILED_SDCARD_FULL         = 12;
    int STATE_FAILED                     = 13;

    /**
     * m is the service's Messenger, for DownloaderServiceMarshaller.CreateProxy.
     */
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int new_state);

    void onDownloadProgress(DownloadProgressInfo progress);
}

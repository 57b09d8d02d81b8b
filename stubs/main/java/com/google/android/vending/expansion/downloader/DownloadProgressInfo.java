/*
 * Stand-in for Google's Play expansion-file downloader library, which no registry serves: the
 * progress report that IDownloaderClient.onDownloadProgress takes. The stand-in downloads
 * nothing, so it reports no progress and the class carries no data.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo
{
}

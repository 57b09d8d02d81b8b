/*
 * The service that downloads the expansion file, checking the licence with the key that
 * obb_helper hands it.
 */
package com.belsavio.mojito;

import com.google.android.vending.expansion.downloader.DownloaderService;

public class obb_downloader_service extends DownloaderService
{
    private static String PublicKey;

    public static void SetPublicKey(String public_key)
    {
        PublicKey = public_key;
    }

    @Override
    public String getPublicKey()
    {
        return PublicKey;
    }
}

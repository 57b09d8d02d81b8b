/*
 * Stand-in for Google's Play expansion-file downloader library, which no registry serves: the
 * file-name and file-check helpers that the project calls.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers
{
    /**
     * "main.<version>.<package>.obb", or "patch." for a patch file.
     */
    public static String getExpansionAPKFileName(Context context, boolean main_file, int version_code)
    {
        return (main_file ? "main." : "patch.") + version_code + "." + context.getPackageName() + ".obb";
    }

    /**
     * The file's path in the app's OBB folder.
     */
    public static String generateSaveFileName(Context context, String file_name)
    {
        return new File(context.getObbDir(), file_name).getPath();
    }

    /**
     * True only when the file is there with that size; a file of another size is deleted when
     * delete_file_on_mismatch is set.
     */
    public static boolean doesFileExist(Context context, String file_name, long file_size, boolean delete_file_on_mismatch)
    {
        File file = new File(generateSaveFileName(context, file_name));

        if (file.exists())
        {
            if (file.length() == file_size)
                return true;

            if (delete_file_on_mismatch)
                file.delete();
        }

        return false;
    }
}

/*
 * Static Android helpers for the native side: file paths (data dir, APK, external storage),
 * storage and asset checks, and a "please wait" dialog. All but the storage helpers go through the
 * static Instance, which must be set first.
 */
package com.belsavio.mojito;

import android.app.NativeActivity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

public class persistent_physical_system_android
{
    public static NativeActivity Instance = null;
    public static ProgressDialog ProgressView;


    /**
     * Created when the class loads, so it binds to that thread's Looper. The dialog text is
     * message.obj joined to an empty string, so a null obj becomes "null".
     */
    public static Handler ProgressDialogHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            ProgressView = ProgressDialog.show(Instance, device_helper.GetString("global_please_wait"), message.obj + "");
        }
    };


    /**
     * The package's private data directory, read from the installed PackageInfo.
     */
    static String GetApplicationDirectory() throws PackageManager.NameNotFoundException
    {
        return Instance.getApplicationContext().getPackageManager().getPackageInfo(Instance.getPackageName(), 0).applicationInfo.dataDir;
    }


    public static String GetApkFilePath()
    {
        return GetApkFilePath(Instance.getPackageName());
    }


    public static String GetApkFilePath(String package_name)
    {
        String result = null;

        // A linear scan of all installed applications; the result stays null if no package name
        // matches.
        for(ApplicationInfo app : Instance.getApplicationContext().getPackageManager().getInstalledApplications(0))
        {
            if(app.packageName.equals(package_name))
            {
                result = app.sourceDir;
                break;
            }
        }

        return result;
    }


    public static String GetExternalStorageDirectory()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }


    public static boolean IsExternalStorageMounted()
    {
        String sdcard_state = Environment.getExternalStorageState();

        return  Environment.MEDIA_MOUNTED.equals(sdcard_state);
    }


    /**
     * Tries to open the asset and closes it at once; any exception, such as a missing file, gives
     * false.
     */
    public static boolean DoesFileExistInApk(String filename)
    {
        boolean result = false;

        try
        {
            InputStream inputStream = Instance.getAssets().open(filename);

            inputStream.close();
            result = true;
        }

        catch(Exception e)
        {
            result = false;
        }

        return result;
    }
}

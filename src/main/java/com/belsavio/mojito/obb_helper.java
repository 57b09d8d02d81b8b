/*
 * Manages the download of the app's main expansion (OBB) file through the Google Play expansion
 * downloader library, and drives the UI from the service's state callbacks. The constructor
 * records the expected file (package version and byte size), hands the public key to
 * obb_downloader_service and creates the quit and Wi-Fi settings handlers. DownloadObbFile returns
 * at once if the file is already on disk; otherwise it connects a client stub and starts the
 * service. The service then calls onServiceConnected and onDownloadStateChanged, which show a
 * progress dialog, report success to the caller's handler or show error boxes. Every file-name,
 * dialog and intent call goes through the static Instance, so it must be assigned before those
 * methods run.
 */
package com.belsavio.mojito;

import android.app.NativeActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class obb_helper implements IDownloaderClient
{
    /**
     * Immutable description of the expected expansion file: the main-versus-patch flag and version
     * make up the generated file name, and the size is the byte count the delivery check requires.
     */
    private static class expansion_file
    {
        expansion_file(boolean it_is_main, int file_version, long file_size)
        {
            ItIsMain    = it_is_main;
            FileVersion = file_version;
            FileSize    = file_size;
        }

        public final boolean    ItIsMain;
        public final int        FileVersion;
        public final long       FileSize;
    };

    /**
     * Static, so one activity is shared by every obb_helper object.
     */
    public static NativeActivity    Instance;
    public ProgressDialog           DownloadProgressView;
    /**
     * Stays null until DownloadObbFile creates it; onServiceConnected dereferences it, so the
     * service connection is expected only after that call.
     */
    public IStub                    DownloaderClientStub = null;
    private Handler                 ObbFileDownloadedHandler;
    private Handler                 ShowWifiSettingsHandler;
    private Handler                 QuitAppHandler;
    /**
     * Created only when the progress dialog is first shown; while it is null, completion skips the
     * dismissal step.
     */
    private Handler                 DismissDownloadProgressDialogHandler;
    private IDownloaderService      RemoteService;
    private expansion_file          ExpansionFile;
    
    public obb_helper(long obb_file_size, String apk_public_key, Handler obb_file_downloaded_handler)
    {
        // Uses the package version, so the expected file name changes with each app version.
        ExpansionFile = new expansion_file(true, device_helper.GetPackageVersion(), obb_file_size);
        // The key is set here, before DownloadObbFile can start the service.
        obb_downloader_service.SetPublicKey(apk_public_key);
        ObbFileDownloadedHandler = obb_file_downloaded_handler;
        
        // A no-argument Handler binds to the constructing thread's Looper, so the object must be
        // built on a thread that has one, such as the UI thread.
        QuitAppHandler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                device_helper.QuitApp();
            }
        };

        ShowWifiSettingsHandler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                obb_helper.Instance.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
    }


    /**
     * Full path: the library's expansion save directory combined with the generated file name.
     */
    public String GetExpansionPhysicalFilePath()
    {
        return Helpers.generateSaveFileName(Instance, GetExpansionFileName());
    }


    public String GetExpansionFileName()
    {
        // The library builds names such as "main.12.<package name>.obb" from the flag, the version
        // and the activity's package name.
        return Helpers.getExpansionAPKFileName(Instance, ExpansionFile.ItIsMain, ExpansionFile.FileVersion);
    }


    public boolean ExpansionFileIsDelivered()
    {
        // True only if the file exists with exactly FileSize bytes; the final true asks the
        // library to delete a file whose size does not match.
        return Helpers.doesFileExist(Instance, GetExpansionFileName(), ExpansionFile.FileSize, true);
    }


    // IDownloaderCLient interface implementation
    @Override
    public void onServiceConnected(Messenger m)
    {
        // The proxy sends commands to the service; passing our stub's messenger tells the service
        // where to send its progress and state callbacks.
        RemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        RemoteService.onClientUpdated(DownloaderClientStub.getMessenger());
    }


    /**
     * Progress values are ignored, so the progress dialog's value is never set from here.
     */
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress)
    {
    }


    @Override
    public void onDownloadStateChanged(int new_state)
    {
        // The STATE_ constants come from IDownloaderClient through the implements clause.
        switch(new_state)
        {
        case STATE_IDLE:
            Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_IDLE");
            break;
        case STATE_FETCHING_URL:
            Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_FETCHING_URL");
            break;
        case STATE_CONNECTING:
            Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_CONNECTING");
            break;
        case STATE_DOWNLOADING:
            {
                Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_DOWNLOADING");

                // The null check stops repeated DOWNLOADING notifications from opening several
                // dialogs.
                if(DownloadProgressView == null)
                {
                    DownloadProgressView = ProgressDialog.show(Instance, device_helper.GetString("global_please_wait"), device_helper.GetString("obb_info_downloading"));
                    DownloadProgressView.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                    DismissDownloadProgressDialogHandler = new Handler()
                    {
                        @Override
                        public void handleMessage(Message message)
                        {
                            // The guard makes a second dismiss message harmless, and clearing the
                            // field lets a later download open a new dialog.
                            if(DownloadProgressView != null)
                            {
                                DownloadProgressView.dismiss();
                                DownloadProgressView = null;
                            }
                        }
                    };
                }

                break;
            }
            case STATE_COMPLETED:
                Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_COMPLETED");

                // The file on disk is checked again, size included; on success an empty message
                // goes to the caller's handler, otherwise an error box whose handler quits the
                // app.
                if(ExpansionFileIsDelivered())
                    ObbFileDownloadedHandler.sendMessage(new Message());
                else
                    dialog_message_box.showMessageBox(device_helper.GetString("global_error"), device_helper.GetString("obb_fail_no_obb"), QuitAppHandler);

                // Null when no DOWNLOADING state was seen, because the dialog was never shown.
                if(DismissDownloadProgressDialogHandler != null)
                {
                    Instance.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DismissDownloadProgressDialogHandler.sendMessage(new Message());
                        }
                    });
                }

                break;

            // These four cases fall through: each logs its own line and those after it, then all
            // share one error box. For example, STATE_PAUSED_NEED_WIFI logs three lines, and
            // closing the box opens Wi-Fi settings.
            case STATE_FAILED_FETCHING_URL:
                Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_FAILED_FETCHING_URL");
            case STATE_PAUSED_NEED_WIFI:
                Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_PAUSED_NEED_WIFI");
            case STATE_PAUSED_NETWORK_UNAVAILABLE:
                Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_PAUSED_NETWORK_UNAVAILABLE");
            case STATE_PAUSED_WIFI_DISABLED:
                Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_PAUSED_WIFI_DISABLED");

                dialog_message_box.showMessageBox(device_helper.GetString("global_error"), device_helper.GetString("obb_fail_download"), ShowWifiSettingsHandler);
                break;
            case STATE_PAUSED_SDCARD_UNAVAILABLE:
                Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_PAUSED_SDCARD_UNAVAILABLE");

                dialog_message_box.showMessageBox(device_helper.GetString("global_error"), device_helper.GetString("obb_fail_no_sdcard"), QuitAppHandler);
                break;
            case STATE_FAILED_UNLICENSED:
                Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_FAILED_UNLICENSED");

                dialog_message_box.showMessageBox(device_helper.GetString("global_error"), device_helper.GetString("obb_fail_no_license"), QuitAppHandler);
                break;
        case STATE_FAILED_SDCARD_FULL:
            Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_FAILED_SDCARD_FULL");

            dialog_message_box.showMessageBox(device_helper.GetString("global_error"), device_helper.GetString("obb_fail_sdcard_full"), QuitAppHandler);
            break;
        case STATE_FAILED:
            Log.d(Instance.getPackageName(), "onDownloadStateChanged STATE_FAILED");

            dialog_message_box.showMessageBox(device_helper.GetString("global_error"), device_helper.GetString("obb_fail_unknown"), QuitAppHandler);
            break;
        // Unlisted states are only logged; no dialog is shown.
        default:
            Log.d(Instance.getPackageName(), "onDownloadStateChanged unknown error" + new_state);
            break;
        }
    }


    /**
     * Starts the download only when needed; the work itself is reported later through the
     * callbacks above.
     */
    public void DownloadObbFile()
    {
        // Already there ?
        if(ExpansionFileIsDelivered())
            return;

        try
        {
            // The stub is created and connected before the service starts, so the service's
            // connection reaches this object.
            DownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, obb_downloader_service.class);
            DownloaderClientStub.connect(Instance);

            // The notification's intent relaunches the activity's class; CLEAR_TOP brings an
            // existing instance forward rather than stacking a new one.
            Intent notifierIntent = new Intent(Instance, Instance.getClass());
            notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(Instance, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // This can throw NameNotFoundException, which the catch below only logs.
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(Instance, pendingIntent, obb_downloader_service.class);

            // The three known results are only logged; what follows comes through
            // onServiceConnected and onDownloadStateChanged.
            if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
            {
                Log.d(Instance.getPackageName(), "DownloaderClientMarshaller NO_DOWNLOAD_REQUIRED");
                return;
            }

            if (startResult == DownloaderClientMarshaller.LVL_CHECK_REQUIRED)
            {
                Log.d(Instance.getPackageName(), "DownloaderClientMarshaller LVL_CHECK_REQUIRED");
                return;
            }

            if (startResult == DownloaderClientMarshaller.DOWNLOAD_REQUIRED)
            {
                Log.d(Instance.getPackageName(), "DownloaderClientMarshaller DOWNLOAD_REQUIRED");
                return;
            }

            // Reached only for a result other than the three checked above.
            Log.e(Instance.getPackageName(), "DownloaderClientMarshaller unknown error : " + startResult);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.d(Instance.getPackageName(), "Cannot find own package!");
            e.printStackTrace();
        }
    }
}

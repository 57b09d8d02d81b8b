/*
 * Robolectric tests of obb_helper: naming and locating the expansion file, checking a delivered
 * file's length, starting the download service, and turning downloader states into dialogs.
 * startApp first builds a main_activity, whose onCreate sets the bridges' Instance fields, then
 * makes a helper that expects 4 bytes, uses the key "public-key", and reports completion to a
 * handler that counts messages. The file lies on shared storage that outlives a test, so it is
 * deleted before each test, and deliver writes a file of a chosen length to that path. Error
 * dialogs are checked through assertBox after the main looper runs.
 */
package com.belsavio.mojito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ObbHelperTest
{
	private main_activity activity;
	private Application app;
	/**
	 * Counts the messages the helper sends when a finished download is handed on.
	 */
	private final AtomicInteger downloaded = new AtomicInteger();
	private obb_helper helper;

	@Before
	public void startApp()
	{
		activity = Robolectric.buildActivity(main_activity.class).setup().get();
		app = RuntimeEnvironment.getApplication();
		// The device's shared storage, where the OBB folder lies.
		ShadowEnvironment.addExternalDir("storage");
		// 4 is the length a delivered file must have: deliver(4) matches it and deliver(5) does
		// not.
		helper = new obb_helper(4, "public-key", new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message message)
			{
				downloaded.incrementAndGet();
			}
		});
		// The shared storage outlives a test.
		new File(helper.GetExpansionPhysicalFilePath()).delete();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void deliver(int size) throws Exception
	{
		File file = new File(helper.GetExpansionPhysicalFilePath());
		// The OBB folder may not exist yet, so its parents are made first; the bytes are all zero
		// because only the length is checked.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(new byte[size]);
		}
	}

	private void assertBox(String text)
	{
		// Every error box is expected to carry the title "Error" and to be showing once the looper
		// has run.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		assertEquals(text, shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void fileNamePathAndDelivery() throws Exception
	{
		// The name joins "main", the version 1 and the package name, and the path places it in the
		// activity's OBB directory.
		assertEquals("main.1.com.belsavio.mojito.obb", helper.GetExpansionFileName());
		assertEquals(new File(activity.getObbDir(), "main.1.com.belsavio.mojito.obb").getPath(), helper.GetExpansionPhysicalFilePath());
		assertFalse(helper.ExpansionFileIsDelivered());

		deliver(4);
		assertTrue(helper.ExpansionFileIsDelivered());

		// A 5-byte file does not match the expected 4, so the check must fail and also delete the
		// file, which the next assertion proves.
		deliver(5);
		assertFalse(helper.ExpansionFileIsDelivered());
		assertFalse(new File(helper.GetExpansionPhysicalFilePath()).exists());
	}

	@Test
	public void deliveredFileStartsNoDownload() throws Exception
	{
		deliver(4);
		helper.DownloadObbFile();
		// With a file of the right length, no download service is started.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void downloadIsRefusedByTheLicenceCheck()
	{
		// The service is created and its binder registered, so a bind from the helper reaches this
		// instance.
		ServiceController<obb_downloader_service> service = Robolectric.buildService(obb_downloader_service.class).create();
		ComponentName name = new ComponentName(activity, obb_downloader_service.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent()));

		// DownloadObbFile must start obb_downloader_service and give it the key, which
		// getPublicKey then returns.
		helper.DownloadObbFile();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(name, started.getComponent());
		assertEquals("public-key", service.get().getPublicKey());

		// Running the start command makes the service check the licence; the test expects the
		// check to fail and the not-licensed box to appear.
		service.withIntent(started).startCommand(0, 1);
		assertBox("This copy of the game is not licensed, so the game data cannot be downloaded.");
	}

	@Test
	public void downloadingShowsProgressAndCompletionHandsOn() throws Exception
	{
		helper.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
		idle();
		// Kept in a local because the helper sets its field to null once the download completes.
		ProgressDialog progress = helper.DownloadProgressView;
		assertTrue(progress.isShowing());
		assertEquals("Please wait", shadowOf(helper.DownloadProgressView).getTitle().toString());
		// Set to the horizontal style once shown, the dialog keeps showing its message in the
		// spinner layout that it was made with.
		assertEquals("Downloading the game data…", ReflectionHelpers.getField(helper.DownloadProgressView, "mMessage").toString());

		// With the file delivered first, COMPLETED must send one message and close and drop the
		// progress dialog.
		deliver(4);
		helper.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		idle();
		assertEquals(1, downloaded.get());
		assertFalse(progress.isShowing());
		assertNull(helper.DownloadProgressView);
	}

	@Test
	public void completionWithoutTheFileShowsTheBox()
	{
		// Without the file, COMPLETED shows the box and sends no message.
		helper.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertBox("The game data could not be found after the download.");
		assertEquals(0, downloaded.get());
	}

	@Test
	public void pausedAndUrlStatesOfferTheWifiSettings()
	{
		// These four states share one text, and its positive button must open the Wi-Fi settings.
		int[] states = { IDownloaderClient.STATE_FAILED_FETCHING_URL, IDownloaderClient.STATE_PAUSED_NEED_WIFI,
				IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE, IDownloaderClient.STATE_PAUSED_WIFI_DISABLED };
		for (int state : states)
		{
			helper.onDownloadStateChanged(state);
			assertBox("The game data could not be downloaded. Check your Wi-Fi connection.");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void failuresShowTheirOwnText()
	{
		helper.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE);
		assertBox("The storage is not available, so the game data cannot be downloaded.");
		helper.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_SDCARD_FULL);
		assertBox("The storage is full, so the game data cannot be downloaded.");
		helper.onDownloadStateChanged(IDownloaderClient.STATE_FAILED);
		assertBox("The game data could not be downloaded because of an unknown error.");
	}

	@Test
	public void alarmStartsTheDownloadServiceAgain()
	{
		// The receiver must start the download service even when given an empty intent.
		new obb_alarm_receiver().onReceive(app, new Intent());
		assertEquals(obb_downloader_service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}

/*
 * Robolectric tests that launch main_activity and then drive the static bridge classes it
 * registers, checking their results against framework state that the shadows control. Each test
 * starts from a fresh activity built in startApp, which also empties
 * ShadowInputVirtualKeyboard.Forwarded, so keyboard output from an earlier test cannot leak into a
 * later one. Dialog and progress calls post work to the main looper, so those tests call idle
 * before they look at a dialog. The counting helper builds handlers whose only effect is to bump a
 * counter, which lets a test tell which callback a dialog button reached.
 */
package com.belsavio.mojito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belsavio.mojito.engine.ShadowInputVirtualKeyboard;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.Permission;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Built anew before every test; after setup the bridges' static Instance fields all point at
	 * this object.
	 */
	private main_activity activity;

	@Before
	public void startApp()
	{
		Context app = RuntimeEnvironment.getApplication();
		// Building from the package's launch intent ties the test to the manifest's launcher
		// entry, and setup runs create, start and resume, so onCreate has already registered the
		// bridges and added the keyboard field.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(main_activity.class, launch).setup().get();
		// Forwarded is static and outlives a test, and the keyboard test compares its whole
		// content, so it must start empty.
		ShadowInputVirtualKeyboard.Forwarded.setLength(0);
	}

	private static void idle()
	{
		// Runs every message already due on the main looper; without it, posted dialog shows and
		// button callbacks would not have happened yet when the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Handler counting(final AtomicInteger count)
	{
		// The handler's handleMessage does nothing but increment count, so a count of 1 means
		// exactly one message reached it.
		return new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message message)
			{
				count.incrementAndGet();
			}
		};
	}

	@Test
	public void startHandsTheActivityToEachBridge()
	{
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// Confirms that the launcher component is main_activity, so startApp really launched the
		// class under test.
		assertEquals(main_activity.class.getName(), launch.getComponent().getClassName());

		assertSame(activity, device_helper.Instance);
		assertSame(activity, dialog_message_box.Instance);
		assertSame(activity, flurry_manager.Instance);
		assertSame(activity, input_virtual_keyboard.Instance);
		assertSame(activity, obb_helper.Instance);
		assertSame(activity, persistent_physical_system_android.Instance);

		// The field must belong to the activity, sit in its view tree through addContentView, and
		// carry a key listener so that it takes typed keys.
		EditText field = input_virtual_keyboard.EditTextField;
		assertSame(activity, field.getContext());
		assertNotNull(field.getParent());
		assertNotNull(field.getKeyListener());
	}

	@Test
	public void deviceAndDisplayFollowTheDefaultDisplay()
	{
		assertEquals(Build.MODEL, device_helper.GetDeviceName());
		assertEquals(Build.VERSION.RELEASE, device_helper.GetDeviceOsVersion());

		Display display = activity.getWindowManager().getDefaultDisplay();
		// The shadow display is changed only after launch, so the expected 480, 800 and
		// ROTATION_90 can pass only if device_helper reads the display when it is called.
		ShadowDisplay shadow_display = shadowOf(display);
		shadow_display.setWidth(480);
		shadow_display.setHeight(800);
		shadow_display.setRotation(Surface.ROTATION_90);

		assertEquals(480, device_helper.getWidth());
		assertEquals(800, device_helper.getHeight());
		assertEquals(Surface.ROTATION_90, device_helper.getRotation());
	}

	@Test
	public void packageVersionIsTheManifestVersionCode()
	{
		assertEquals(1, device_helper.GetPackageVersion());
	}

	@Test
	public void deviceIsOnlineOnlyWithAnActiveNetwork()
	{
		// With the default shadow state the device counts as online; clearing the active network
		// info is the only change before the second check, so that alone must turn the result
		// false.
		assertTrue(device_helper.DeviceIsOnline());

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(device_helper.DeviceIsOnline());
	}

	@Test
	public void minimizeGoesHomeAndQuitFinishesThenExits()
	{
		device_helper.MinimizeApp();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		// The test expects QuitApp to call System.exit(0), which would end the test JVM; this
		// manager turns the exit into a SecurityException carrying the status, and its empty
		// checkPermission lets every other check pass, including the later reset of the manager.
		SecurityManager no_exit = new SecurityManager()
		{
			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission)
			{
			}
		};
		System.setSecurityManager(no_exit);
		try
		{
			device_helper.QuitApp();
			// Reached only if QuitApp returned without trying to exit.
			fail("QuitApp returned");
		}
		catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			// Reset in finally so that a failed assertion does not leave exits blocked for the
			// tests that follow.
			System.setSecurityManager(null);
		}
		// Checked after the exit attempt, so finish must already have been called before
		// System.exit.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void getStringFindsNamesAndReportsUnknownOnes()
	{
		assertEquals("Error", device_helper.GetString("global_error"));
		// An unknown name yields a text naming it rather than an exception.
		assertEquals("String resource not found : no_such_name - 0", device_helper.GetString("no_such_name"));
	}

	@Test
	public void okBoxesShowTheirTextAndTellTheHandler()
	{
		dialog_message_box.showMessageBox("Plain text");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Plain text", shadowOf(dialog).getMessage().toString());
		assertTrue(dialog_message_box.MessageBoxIsShown);
		// After the positive click and idle, MessageBoxIsShown must fall back to false and the
		// dialog must close.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog_message_box.MessageBoxIsShown);
		assertFalse(dialog.isShowing());

		AtomicInteger hidden = new AtomicInteger();
		// With a handler given, the positive click must send it exactly one message.
		dialog_message_box.showMessageBox("Title", "Text", counting(hidden));
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Text", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, hidden.get());
		assertFalse(dialog_message_box.MessageBoxIsShown);
	}

	@Test
	public void yesAndNoReachTheirOwnHandlers()
	{
		AtomicInteger yes = new AtomicInteger();
		AtomicInteger no = new AtomicInteger();

		dialog_message_box.showYesNoMessageBox("Title", "Sure?", counting(yes), counting(no));
		idle();
		assertTrue(dialog_message_box.MessageBoxIsShown);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, yes.get());
		assertEquals(0, no.get());
		assertFalse(dialog_message_box.MessageBoxIsShown);

		// The counters are reused with fresh handlers, so yes staying at 1 while no reaches 1
		// shows the negative click reached only the no handler.
		dialog_message_box.showYesNoMessageBox("Title", "Sure?", counting(yes), counting(no));
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, yes.get());
		assertEquals(1, no.get());
	}

	@Test
	public void analyticsReachTheAgent()
	{
		flurry_manager.startFlurry("api-key");
		flurry_manager.flurryEvent("level_done");
		flurry_manager.stopFlurry();

		StringBuilder logged = new StringBuilder();
		// Each agent call logs one line under the tag; joining them checks the exact order start,
		// event, end and that the activity is the session context.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			logged.append(item.msg).append('\n');
		assertEquals("onStartSession " + activity + " api-key\nlogEvent level_done\nonEndSession " + activity + "\n", logged.toString());
	}

	@Test
	public void keyboardForwardsDeleteAndTypedText()
	{
		EditText field = input_virtual_keyboard.EditTextField;
		// The delete key is sent while the field is still empty, and the test expects it alone to
		// put "1" into Forwarded.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("1", ShadowInputVirtualKeyboard.Forwarded.toString());

		InputMethodManager input_method_manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// showSoftKeyboard must fill the field with the given text, focus it and make the soft
		// input visible.
		input_virtual_keyboard.showSoftKeyboard("abc");
		assertEquals("abc", field.getText().toString());
		assertTrue(field.isFocused());
		assertTrue(shadowOf(input_method_manager).isSoftInputVisible());

		// A typed character is forwarded; a deletion forwards nothing here.
		field.append("d");
		// Appending to "abc" gives "abcd", and Forwarded grows from "1" to "1d".
		assertEquals("1d", ShadowInputVirtualKeyboard.Forwarded.toString());
		// delete(3, 4) removes the "d" at index 3, so the text is "abc" again while Forwarded
		// stays "1d".
		field.getText().delete(3, 4);
		assertEquals("1d", ShadowInputVirtualKeyboard.Forwarded.toString());

		input_virtual_keyboard.hideSoftKeyboard();
		assertFalse(shadowOf(input_method_manager).isSoftInputVisible());
	}

	@Test
	public void displayLanguageNamesTheDefaultLocale()
	{
		// The default locale is global JVM state, so it is put back in finally.
		Locale before = Locale.getDefault();
		try
		{
			Locale.setDefault(Locale.GERMANY);
			// The language name is expected in the locale's own language: GERMANY gives "Deutsch".
			assertEquals("Deutsch", localization_manager.getDeviceDisplayLanguage());
		}
		finally
		{
			Locale.setDefault(before);
		}
	}

	@Test
	public void memoryFiguresComeFromMeminfoAndTheHeap() throws Exception
	{
		String first_line;
		// Robolectric runs on the host JVM, so this reads the host's /proc/meminfo; the first line
		// is MemTotal in kB, for example "MemTotal: 16384 kB", whose field 1 times 1024 gives
		// 16777216 bytes.
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo")))
		{
			first_line = reader.readLine();
		}
		assertEquals(Long.parseLong(first_line.split("\\s+")[1]) * 1024, platform_application_android.getTotalMemory());

		// Only bounds are checked: the figure must be positive and at most the JVM's maximum heap.
		double available = platform_application_android.getAvailableMemory();
		assertTrue(available > 0);
		assertTrue(available <= Runtime.getRuntime().maxMemory());
	}

	@Test
	public void storageAndApkQueries() throws Exception
	{
		assertEquals(activity.getApplicationInfo().dataDir, persistent_physical_system_android.GetApplicationDirectory());
		assertEquals(activity.getApplicationInfo().sourceDir, persistent_physical_system_android.GetApkFilePath());
		assertNotNull(persistent_physical_system_android.GetApkFilePath());
		// An unknown package name gives null rather than an exception.
		assertNull(persistent_physical_system_android.GetApkFilePath("no.such.package"));
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), persistent_physical_system_android.GetExternalStorageDirectory());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(persistent_physical_system_android.IsExternalStorageMounted());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(persistent_physical_system_android.IsExternalStorageMounted());

		// test_asset.txt must exist among the test build's assets.
		assertTrue(persistent_physical_system_android.DoesFileExistInApk("test_asset.txt"));
		assertFalse(persistent_physical_system_android.DoesFileExistInApk("no_such_asset.txt"));

		// The message carries what 0 and the text as obj; once the looper runs, ProgressView must
		// be showing with the title "Please wait" and that text.
		persistent_physical_system_android.ProgressDialogHandler.sendMessage(Message.obtain(null, 0, "Loading"));
		idle();
		assertTrue(persistent_physical_system_android.ProgressView.isShowing());
		assertEquals("Please wait", shadowOf(persistent_physical_system_android.ProgressView).getTitle().toString());
		assertEquals("Loading", shadowOf(persistent_physical_system_android.ProgressView).getMessage().toString());
	}
}

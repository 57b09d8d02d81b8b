/*
 * Robolectric tests of the Sellato classes through the static slots on SellatoView: the web app's
 * JavaScript commands, the frame handler that places the view in an activity, the view handler's
 * sizes, modes and animations, and SellatoViewMode's preparing timer. startApp puts fresh handler
 * and web-app objects into those slots and makes a new SellatoView, which becomes
 * SellatoView.instance, so one test's state cannot reach the next. Commands reach the page as
 * javascript: URLs, so tests read the shadow WebView's last loaded URL after running the main
 * looper, and they also idle after frame and view changes before checking the view's parent.
 */
package com.sellato.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.belsavio.mojito.main_activity;
import com.sellato.android.discovery.ISellatoFrameHandler.SellatoFrameType;
import com.sellato.android.discovery.SellatoViewMode.SellatoViewModeState;
import com.sellato.android.discovery.SellatoViewMode.SellatoViewType;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SellatoTest
{
	private main_activity activity;
	private SellatoView view;

	@Before
	public void startApp()
	{
		activity = Robolectric.buildActivity(main_activity.class).setup().get();
		// The handlers are replaced before the view is made, and the application id is set so that
		// the init settings carry "app-id".
		SellatoView.framehandler = new SellatoBasicFrameHandler();
		SellatoView.viewhandler = new SellatoBasicViewHandler();
		SellatoView.webapp = new SellatoWebApp();
		SellatoProperties.SELLATO_APPLICATION_ID = "app-id";
		view = new SellatoView(activity);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastUrl()
	{
		// Runs the looper first so that posted loads have happened; gives null when nothing has
		// been loaded.
		idle();
		return shadowOf(view).getLastLoadedUrl();
	}

	private JSONObject initSettings() throws Exception
	{
		SellatoView.webapp.initWebApp(view);
		String url = lastUrl();
		assertTrue(url, url.startsWith("javascript:sellato.init(") && url.endsWith(");"));
		// Strips the "javascript:sellato.init(" prefix and the trailing ");", so
		// "javascript:sellato.init({...});" leaves just the JSON object "{...}".
		return new JSONObject(url.substring("javascript:sellato.init(".length(), url.length() - 2));
	}

	@Test
	public void webAppInitQueuesPreparationsAndDropsEarlyChanges() throws Exception
	{
		// Before initWebApp both requests load nothing, so the last URL is still null.
		SellatoView.framehandler.initFrameHandler(activity);
		SellatoView.webapp.requestViewPreparation(SellatoViewType.Banner);
		SellatoView.webapp.requestViewChange(SellatoViewType.Banner);
		assertNull(lastUrl());

		// SellatoUtils reads ANDROID_ID, so setting it makes deviceId in the settings predictable.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-id");
		JSONObject settings = initSettings();
		assertEquals(4, settings.getInt("apiVersion"));
		assertEquals("device-id", settings.getString("deviceId"));
		assertEquals("app-id", settings.getString("appId"));
		assertEquals("android", settings.getString("platform"));
		assertEquals(SellatoWebApp.SellatoWebState.Ready, SellatoView.webapp.getWebState());

		// After init the queued preparation is replayed, while the early banner view change was
		// dropped: only prepareView appears.
		SellatoView.webapp.processJavascriptCommandLog();
		assertEquals("javascript:sellato.prepareView('banner');", lastUrl());
		// A second replay loads nothing, so "about:blank" stays the last URL and the log must have
		// been emptied.
		view.loadUrl("about:blank");
		SellatoView.webapp.processJavascriptCommandLog();
		assertEquals("about:blank", lastUrl());

		// Once the web app is ready, each command is loaded at once, with the options object
		// appended as a second argument.
		SellatoView.webapp.requestViewPreparation(SellatoViewType.Interstitial, new JSONObject("{\"a\":1}"));
		assertEquals("javascript:sellato.prepareView('interstitial', {\"a\":1});", lastUrl());
		SellatoView.webapp.requestViewChange(SellatoViewType.FeaturedGames);
		assertEquals("javascript: sellato.requestView('featuredgames');", lastUrl());
		SellatoView.webapp.reportFrameTransitionDone(SellatoFrameType.CornerTopLeft);
		assertEquals("javascript:sellato.frameTransitionComplete('corner-tl');", lastUrl());
		SellatoView.webapp.reportHardwareKeyPressed("back");
		assertEquals("javascript:sellato.hardwareKeyPressed('back');", lastUrl());
	}

	@Test
	public void deviceFormFollowsTheContentArea() throws Exception
	{
		SellatoView.framehandler.initFrameHandler(activity);
		// Before any measure the content area gives "phone"; measuring it at exactly 800 by 600
		// must switch the form to "tablet".
		assertEquals("phone", initSettings().getString("deviceForm"));

		View content = activity.findViewById(android.R.id.content);
		content.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		assertEquals("tablet", initSettings().getString("deviceForm"));
	}

	@Test
	public void framesApplyTheViewAndClearAnimations()
	{
		// A null activity is refused, and a real one becomes the current activity.
		assertFalse(SellatoView.framehandler.initFrameHandler(null));
		assertTrue(SellatoView.framehandler.initFrameHandler(activity));
		assertSame(activity, SellatoView.framehandler.getCurrentActivity());

		// The stored parameters object itself, not a copy, must end up on the view after
		// changeFrame.
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
		SellatoView.viewhandler.storeLayoutParameters(params);
		assertTrue(SellatoView.framehandler.changeFrame(SellatoFrameType.Banner));
		idle();
		assertNotNull(view.getParent());
		assertSame(params, view.getLayoutParams());

		// Changing the frame must clear an animation still set on the view.
		view.startAnimation(new AlphaAnimation(0f, 1f));
		SellatoView.framehandler.changeFrame(SellatoFrameType.CornerTopLeft);
		idle();
		assertNull(view.getAnimation());
		assertEquals(SellatoFrameType.CornerTopLeft, SellatoView.framehandler.getCurrentFrame());

		assertEquals(SellatoFrameType.CornerTopLeft, SellatoView.framehandler.getFrameTypeFromString("corner-tl"));
		// Only exact frame names map; "corner" alone gives null.
		assertNull(SellatoView.framehandler.getFrameTypeFromString("corner"));
	}

	@Test
	public void applySellatoViewAddsMovesAndFills()
	{
		SellatoView.framehandler.initFrameHandler(activity);
		// With no activity and no parameters given, the call fails even though the frame handler
		// already holds an activity.
		assertFalse(SellatoView.viewhandler.applySellatoView(false, null, null));

		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
		assertTrue(SellatoView.viewhandler.applySellatoView(false, activity, params));
		idle();
		assertSame(activity.getWindow().getDecorView(), view.getRootView());
		assertSame(params, view.getLayoutParams());

		// Applying to another activity moves the view there and makes it the frame handler's
		// current activity, and null parameters keep the ones set before.
		main_activity other = Robolectric.buildActivity(main_activity.class).setup().get();
		SellatoView.viewhandler.applySellatoView(false, other, null);
		idle();
		assertSame(other, SellatoView.framehandler.getCurrentActivity());
		assertSame(other.getWindow().getDecorView(), view.getRootView());
		assertSame(params, view.getLayoutParams());

		// Filling ignores the null arguments and sets both sizes to MATCH_PARENT.
		SellatoView.viewhandler.applySellatoView(true, null, null);
		idle();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);

		// Removal takes effect at once, with no looper run before the check.
		SellatoView.viewhandler.removeSellatoViewFromActivity();
		assertNull(view.getParent());
	}

	@Test
	public void viewSizesFollowTheFrame()
	{
		ISellatoViewHandler handler = SellatoView.viewhandler;
		SellatoView.framehandler.initFrameHandler(activity);
		handler.applySellatoView(false, activity, new FrameLayout.LayoutParams(100, 50));
		idle();
		// Sizes are given in dp and scaled by density, so at a density of 2 the banner is 620 by
		// 100 pixels; full screen takes the content area's size, and None gives 0 by 0.
		float density = activity.getResources().getDisplayMetrics().density;

		assertEquals(new Point(Math.round(310 * density), Math.round(50 * density)), handler.getSellatoViewSize(SellatoViewType.Banner, SellatoFrameType.Banner, view));
		assertEquals(new Point(Math.round(234 * density), Math.round(122 * density)), handler.getSellatoViewSize(SellatoViewType.Interstitial, SellatoFrameType.CornerBottomLeft, view));
		// A banner keeps its size in any frame but full screen.
		assertEquals(new Point(Math.round(310 * density), Math.round(50 * density)), handler.getSellatoViewSize(SellatoViewType.Banner, SellatoFrameType.CornerTopRight, view));
		View content = activity.findViewById(android.R.id.content);
		assertEquals(new Point(content.getWidth(), content.getHeight()), handler.getSellatoViewSize(SellatoViewType.Banner, SellatoFrameType.Fullscreen, view));
		assertEquals(new Point(0, 0), handler.getSellatoViewSize(SellatoViewType.Interstitial, SellatoFrameType.None, view));
	}

	@Test
	public void viewTypesModesAndAppearAnimation()
	{
		ISellatoViewHandler handler = SellatoView.viewhandler;
		// Only exact names map; None starts Prepared and Banner starts Initialized.
		assertEquals(SellatoViewType.FeaturedGames, handler.getViewTypeFromString("featuredgames"));
		assertNull(handler.getViewTypeFromString("unknown"));
		assertEquals(SellatoViewType.Animated, handler.getViewMode(SellatoViewType.Animated).type);
		assertEquals(SellatoViewModeState.Prepared, handler.getViewModeState(SellatoViewType.None));
		assertEquals(SellatoViewModeState.Initialized, handler.getViewModeState(SellatoViewType.Banner));

		// Setting the current type returns true only when it changes: the second Banner call
		// returns false.
		assertTrue(handler.setCurrentViewType(SellatoViewType.Banner));
		assertFalse(handler.setCurrentViewType(SellatoViewType.Banner));
		assertEquals(SellatoViewType.Banner, handler.getCurrentViewType());

		// The appear set holds a scale and then a 1000 ms fade; a null view gives no set.
		AnimationSet appear = handler.getSellatoViewAppearAnimation(view);
		assertEquals(2, appear.getAnimations().size());
		assertTrue(appear.getAnimations().get(0) instanceof ScaleAnimation);
		assertTrue(appear.getAnimations().get(1) instanceof AlphaAnimation);
		assertEquals(1000, appear.getAnimations().get(1).getDuration());
		assertNull(handler.getSellatoViewAppearAnimation(null));
	}

	@Test
	public void viewModeStatesAndTheResetTimer() throws Exception
	{
		assertEquals(SellatoViewModeState.Prepared, new SellatoViewMode(SellatoViewType.None, false).state);

		// Initialized is refused here while Preparing is taken and creates _resetPreparingTimer;
		// reaching Prepared then clears it.
		SellatoViewMode mode = new SellatoViewMode(SellatoViewType.Banner, true);
		assertFalse(mode.setState(SellatoViewModeState.Initialized));
		assertTrue(mode.setState(SellatoViewModeState.Preparing));
		Timer timer = ReflectionHelpers.getField(mode, "_resetPreparingTimer");
		assertNotNull(timer);
		assertTrue(mode.setState(SellatoViewModeState.Prepared));
		assertNull(ReflectionHelpers.getField(mode, "_resetPreparingTimer"));
		assertEquals(SellatoViewModeState.Prepared, mode.state);

		// Leaving Preparing for Initialized stops the timer, so the next Preparing starts a new one;
		// when the reset task fires, it resets the state and stops its own timer.
		mode.setState(SellatoViewModeState.Preparing);
		timer = ReflectionHelpers.getField(mode, "_resetPreparingTimer");
		mode.setState(SellatoViewModeState.Initialized);
		assertFalse(timerRuns(timer));
		mode.setState(SellatoViewModeState.Preparing);
		timer = ReflectionHelpers.getField(mode, "_resetPreparingTimer");
		// The reset task is an inner class built by reflection with the mode as its argument and
		// run directly, so the test does not wait for the timer's delay.
		ReflectionHelpers.<TimerTask>callConstructor(Class.forName(SellatoViewMode.class.getName() + "$ResetPreparingStateTask").asSubclass(TimerTask.class), ReflectionHelpers.ClassParameter.from(SellatoViewMode.class, mode)).run();
		assertEquals(SellatoViewModeState.Initialized, mode.state);
		assertFalse(timerRuns(timer));
	}

	private static boolean timerRuns(Timer timer)
	{
		// Timer.schedule throws IllegalStateException once the timer is cancelled; the probe is
		// cancelled at once, so it never runs on a live timer.
		try {
			TimerTask probe = new TimerTask() { public void run() {} };
			timer.schedule(probe, 60000);
			probe.cancel();
			return true;
		} catch (IllegalStateException cancelled) {
			return false;
		}
	}

	@Test
	public void fullscreenActivityShowsTheViewAndReportsTheTransition()
	{
		SellatoView.framehandler.initFrameHandler(activity);
		// Creating the full-screen activity must move the view into its window and make it fill
		// the parent.
		SellatoFullscreenActivity fullscreen = Robolectric.buildActivity(SellatoFullscreenActivity.class).setup().get();
		assertSame(fullscreen.getWindow().getDecorView(), view.getRootView());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);

		// Gaining window focus must report the transition into the 'fullscreen' frame to the page.
		fullscreen.onWindowFocusChanged(true);
		assertEquals("javascript:sellato.frameTransitionComplete('fullscreen');", lastUrl());
	}
}

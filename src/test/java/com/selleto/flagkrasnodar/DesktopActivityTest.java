/*
 * Robolectric tests of the main screen, DesktopActivity, which check what it shows and which ad
 * calls it logs under different stored counters. Each test first resets static AdState, renderer
 * and SDK flags through Host.newProcess, so no state leaks between tests. Counters are seeded with
 * Host.store before launch. Host.runFor lets real time pass while the main looper drains posted
 * work, so each wait decides how much of the activity's delayed work has run before the asserts.
 * Ads are checked by searching the MobileCore and StartApp log lines that Host.ads gathers, and
 * dialogs are read back as the latest ShadowAlertDialog.
 */
package com.selleto.flagkrasnodar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {
	@Before
	public void freshProcess() {
		// Without this reset, flags such as dayRated or startAppShown from an earlier test would
		// change which dialog or ad a launch brings.
		Host.newProcess();
	}

	/** The host's handle on the last launched screen. */
	private static ActivityController<DesktopActivity> launched;

	private static DesktopActivity launch(Intent intent) {
		// setup takes the activity through creation to a resumed, visible state. The controller is
		// kept so a later test step can pause and resume it.
		launched = Robolectric.buildActivity(DesktopActivity.class, intent).setup();
		return launched.get();
	}

	/** A launch after the first, with today's rate-or-ad step already taken. */
	private static DesktopActivity laterLaunch() throws InterruptedException {
		// A stored minutoEntry makes this a launch after the first, so the transparency notice is
		// not shown. rateIt -5 is a count that the tests show stays unchanged, with no rate
		// dialog.
		Host.store("minutoEntry", 10);
		Host.store("rateIt", -5);
		AdState.dayRated = true;
		// dayRated together with today's day of year in savedDay marks today's rate-or-ad step as
		// already taken.
		AdState.savedDay = new GregorianCalendar().get(Calendar.DAY_OF_YEAR);
		// A preset launch minute; firstLaunchShowsNoticeThenAds shows such a preset being stored
		// as the minute entry.
		AdState.minute = 13;
		DesktopActivity activity = launch(null);
		// 2.1 s lets the activity's delayed start work run before the caller asserts.
		Host.runFor(2100);
		return activity;
	}

	private static AlertDialog dialog() {
		// The last dialog shown in this test, or null when none was shown.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void mainScreenOpensWithCubeViewAndStickee() throws Exception {
		DesktopActivity activity = laterLaunch();
		assertTrue(((LinearLayout) activity.findViewById(R.id.desktopeventsview)).getChildAt(0) instanceof GlView);
		// Later launches are expected to show the stickee at BOTTOM_LEFT, while a first launch
		// shows it at BOTTOM_RIGHT once the notice is accepted.
		assertTrue(Host.ads().contains("stickee shown at BOTTOM_LEFT on DesktopActivity"));
	}

	@Test
	public void doubleClickModeGetsBannerAndInitsNoSdk() throws Exception {
		Host.store("minutoEntry", 10);
		Host.store("rateIt", -5);
		// The double-click extra marks an entry through the wallpaper's double tap. In that mode
		// the test expects a Banner as the last child of rootLayout, no SDK init and no
		// interstitial.
		DesktopActivity activity = launch(new Intent().putExtra("DOUBLE_CLICK_ACCESS", "DOUBLE_CLICK_ACCESS"));
		assertTrue(activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 1) instanceof Banner);
		Host.runFor(2300);
		assertFalse(Host.ads().contains(": init"));
		assertFalse(Host.ads().contains("interstitial shown"));
	}

	@Test
	public void firstLaunchShowsNoticeThenAds() throws Exception {
		// Nothing is stored for minutoEntry, so this is a first launch. The preset minute 12
		// should be saved as the minute entry while the notice shows, and no interstitial should
		// appear until the notice is accepted.
		AdState.minute = 12;
		launch(null);
		Host.runFor(2300);
		assertEquals("Transparency notice", shadowOf(dialog()).getTitle());
		assertEquals(12, Preferences.getMinuteEntry(Host.context()));
		assertFalse(Host.ads().contains("interstitial"));
		// Accepting the notice should bring a StartApp interstitial and set startAppShown within
		// the next 3 s.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runFor(3000);
		assertTrue(Host.ads().contains("StartApp: interstitial shown on DesktopActivity"));
		assertTrue(AdState.startAppShown);
		assertTrue(Host.ads().contains("stickee shown at BOTTOM_RIGHT"));
	}

	@Test
	public void rateDialogAtZeroOpensStorePage() throws Exception {
		Host.store("minutoEntry", 10);
		// At rateIt 0 the rate dialog appears within 3.3 s, and the count is already 1 by then.
		// The positive button should start an ACTION_VIEW for this package's store page and set
		// the count to -100.
		Host.store("rateIt", 0);
		DesktopActivity activity = launch(null);
		Host.runFor(3300);
		assertEquals("Rate this app", shadowOf(dialog()).getTitle());
		assertEquals(1, Preferences.getRateIt(Host.context()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runFor(50);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.selleto.flagkrasnodar", store.getDataString());
		assertEquals(-100, Preferences.getRateIt(Host.context()));
	}

	@Test
	public void rateDialogAtThreeCancelledShowsExitInterstitial() throws Exception {
		Host.store("minutoEntry", 10);
		// At 3 the count goes to 4 and a dialog shows. Cancelling it brings a MobileCore exit
		// interstitial, and that fact is also saved in preferences.
		Host.store("rateIt", 3);
		launch(null);
		Host.runFor(3300);
		assertEquals(4, Preferences.getRateIt(Host.context()));
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.runFor(50);
		assertTrue(Host.ads().contains("MobileCore: interstitial shown"));
		assertTrue(AdState.mobileCoreShown);
		assertTrue(Preferences.isAdMobilecoreExitShown(Host.context()));
	}

	@Test
	public void otherCountsAreCountedAndRateOrAdComesOnceADay() throws Exception {
		Host.store("minutoEntry", 10);
		// At 5 the count goes to 6 with no dialog and one MobileCore interstitial. The second
		// launch, on the same day, and the third, with a negative count, must add no interstitial,
		// so the total stays at 1.
		Host.store("rateIt", 5);
		AdState.minute = 13;
		launch(null);
		Host.runFor(2300);
		assertEquals(6, Preferences.getRateIt(Host.context()));
		assertNull(dialog());
		assertEquals(1, Host.count(Host.ads(), "MobileCore: interstitial shown"));
		launch(null);
		Host.store("rateIt", -5);
		launch(null);
		Host.runFor(2300);
		assertEquals(-5, Preferences.getRateIt(Host.context()));
		assertEquals(1, Host.count(Host.ads(), "interstitial shown"));
	}

	@Test
	public void menuOpensSettingsAboutAndWallpaperPicker() throws Exception {
		DesktopActivity activity = laterLaunch();
		// Settings and about start their own activities. The wallpaper item starts the live
		// wallpaper chooser with Wallpaper as the preselected component.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.desktopsettings));
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.desktopabout);
		assertEquals(DesktopAbout.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.desktopwallpaperconfig);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
		assertEquals(new ComponentName(activity, Wallpaper.class),
				picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// checkActivities makes starts that no activity resolves fail, and the wallpaper item is
		// then expected to open DesktopWallpaperConfig instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.desktopwallpaperconfig);
		assertEquals(DesktopWallpaperConfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuShowsNewAppsAndDayAppInterstitials() throws Exception {
		DesktopActivity activity = laterLaunch();
		// New apps should bring a StartApp interstitial and day app a MobileCore one.
		shadowOf(activity).clickMenuItem(R.id.desktopnewapps);
		Host.runFor(200);
		assertTrue(Host.ads().contains("StartApp: interstitial shown"));
		shadowOf(activity).clickMenuItem(R.id.desktopdayapp);
		Host.runFor(200);
		assertTrue(Host.ads().contains("MobileCore: interstitial shown"));
		// With MobileCore marked uninitialised, day app is expected to fall back to StartApp,
		// which makes two StartApp interstitials in all.
		ReflectionHelpers.setStaticField(MobileCore.class, "initialized", false);
		shadowOf(activity).clickMenuItem(R.id.desktopdayapp);
		Host.runFor(200);
		assertEquals(2, Host.count(Host.ads(), "StartApp: interstitial shown"));
	}

	@Test
	public void menuTransparencyShowsNoticeWithNoAdAfter() throws Exception {
		DesktopActivity activity = laterLaunch();
		// Unlike the first-launch notice, accepting the notice from the menu must lead to no
		// interstitial, even after 2.3 s.
		shadowOf(activity).clickMenuItem(R.id.transparency_to_users_tittle_menu_id);
		Host.runFor(200);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runFor(2300);
		assertFalse(Host.ads().contains("interstitial"));
	}

	@Test
	public void menuShareOffersAppNameAndStoreLink() throws Exception {
		DesktopActivity activity = laterLaunch();
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_share).getActionProvider() instanceof ShareActionProvider);
		// createShareIntent is called directly because the ShareActionProvider only holds the
		// intent and does not expose it.
		Intent share = activity.createShareIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Flag Cube Wallpaper ... ", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=com.selleto.flagkrasnodar", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backAndExitFinishThroughOneExitInterstitial() throws Exception {
		DesktopActivity activity = laterLaunch();
		// Two back presses finish the activity with one interstitial. A second launch in the same
		// process that exits through the menu adds exactly one more.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(1, Host.count(Host.ads(), "interstitial shown"));
		DesktopActivity second = launch(null);
		shadowOf(second).clickMenuItem(R.id.desktopexit);
		assertTrue(second.isFinishing());
		assertEquals(2, Host.count(Host.ads(), "interstitial shown"));
	}

	@Test
	public void sliderSettingsCallbackOpensSettingsAlsoAfterPauseAndResume() throws Exception {
		DesktopActivity activity = laterLaunch();
		// The slider callback broadcast must still reach the activity after pause and resume, and
		// both spellings of the callback id open Preferences.
		launched.pause().resume();
		for (String callbackId : new String[] { "Settings", "SETTINGS" }) {
			activity.sendBroadcast(new Intent("com.ironsource.mcslidermenu.MCWidgetCallbackAction").putExtra("callbackId", callbackId));
			Host.runFor(50);
			assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static MotionEvent event(long time, int action, float x, float y) {
		// Down time 0 and meta state 0. Only the event time, action and position change between
		// calls.
		return MotionEvent.obtain(0, time, action, x, y, 0);
	}

	/** One frame of the view's renderer, as GLSurfaceView's thread draws it. */
	private static void frame(GlView view) {
		// Reads the private renderer by reflection and runs its surface setup and one frame on the
		// test thread, so the renderer's state exists before the touches.
		EGL10 egl = (EGL10) EGLContext.getEGL();
		GL10 gl = (GL10) egl.eglCreateContext(null, null, null, null).getGL();
		SceneRenderer renderer = ReflectionHelpers.getField(view, "renderer");
		renderer.onSurfaceCreated(gl, null);
		renderer.onDrawFrame(gl);
	}

	@Test
	public void cubeViewDragRotatesWhileInteractiveAndDoubleTapAdvancesPhoto() throws Exception {
		GlView view = (GlView) ((LinearLayout) laterLaunch().findViewById(R.id.desktopeventsview)).getChildAt(0);
		frame(view);
		// Dragging from (10, 10) to (30, 50) is expected to set rotationX to the x delta, 20, and
		// rotationY to the y delta, 40, and to clear idle while the finger is down.
		view.onTouchEvent(event(0, MotionEvent.ACTION_DOWN, 10, 10));
		view.onTouchEvent(event(20, MotionEvent.ACTION_MOVE, 30, 50));
		assertEquals(20f, SceneRenderer.rotationX, 0f);
		assertEquals(40f, SceneRenderer.rotationY, 0f);
		assertFalse(SceneRenderer.idle);
		view.onTouchEvent(event(40, MotionEvent.ACTION_UP, 30, 50));
		// Down at 200 ms, up at 240 ms and down again at 320 ms is taken as a double tap. Here it
		// moves the photo choice to "2".
		for (long time : new long[] { 200, 240, 320 }) {
			view.onTouchEvent(event(time, time == 240 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, 30, 50));
		}
		assertEquals("2", Preferences.getChangeFotoList(Host.context()));

		// With interactive off, an 80-pixel drag leaves idle true, and after the new frame
		// rotationX is expected to be 0.4 rather than following the finger.
		PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putBoolean("interactive", false).commit();
		frame(view);
		view.onTouchEvent(event(1000, MotionEvent.ACTION_DOWN, 10, 10));
		view.onTouchEvent(event(1020, MotionEvent.ACTION_MOVE, 90, 90));
		assertTrue(SceneRenderer.idle);
		assertEquals(0.4f, SceneRenderer.rotationX, 1e-6f);
	}

	@Test
	public void aboutAndWallpaperConfigScreensShowTheirText() {
		// Each screen should show its own string resource in its text view.
		TextView about = Robolectric.buildActivity(DesktopAbout.class).setup().get().findViewById(R.id.about_content);
		assertEquals(Host.context().getString(R.string.desktopabout_text), about.getText().toString());
		TextView config = Robolectric.buildActivity(DesktopWallpaperConfig.class).setup().get().findViewById(R.id.wallpaper_content);
		assertEquals(Host.context().getString(R.string.desktopwallpaperconfig_text), config.getText().toString());
	}
}

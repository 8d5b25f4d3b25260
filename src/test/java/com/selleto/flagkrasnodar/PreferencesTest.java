/*
 * Robolectric tests of the settings screen, Preferences. They check that its rows store the values
 * the static getters read back, which ads and notices each row and each kind of entry brings, and
 * how back behaves. An entry is either plain or carries the DOUBLE_CLICK_ACCESS extra that a
 * wallpaper double tap adds. Each test starts from Host.newProcess, seeds counters with
 * Host.store, and uses initSdks when the SDKs should already be up. Ads are checked by searching
 * the log lines Host.ads gathers after Host.runFor lets delayed work run.
 */
package com.selleto.flagkrasnodar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private static final String DOUBLE_CLICK = "DOUBLE_CLICK_ACCESS";

	@Before
	public void freshProcess() {
		Host.newProcess();
	}

	private static Preferences open(Intent intent) {
		return Robolectric.buildActivity(Preferences.class, intent).setup().get();
	}

	/** The SDKs as DesktopActivity leaves them initialised before settings open. */
	private static void initSdks() {
		// Marks both SDKs as initialised, so the screen finds them already set up.
		MobileCore.init(null, "", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
		StartAppSDK.init(Host.context(), "", "", false);
	}

	/** Taps the settings row of the given key. */
	private static void click(Preferences activity, String key) {
		// Finds the row by key in the root adapter and fires onItemClick at that position, as a
		// tap would. A key with no row does nothing.
		PreferenceScreen screen = activity.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (key.equals(((Preference) rows.getItem(i)).getKey())) {
				screen.onItemClick(activity.getListView(), null, i, i);
			}
		}
	}

	@Test
	public void settingsStoreWhatTheAppReads() throws Exception {
		Preferences activity = open(null);
		// The asserts show each of these checkboxes was true before, so one click stores false.
		for (String key : new String[] { "transparent", "interactive", "allowDoubleClick" }) {
			click(activity, key);
		}
		assertFalse(Preferences.isTransparent(activity));
		assertFalse(Preferences.isInteractive(activity));
		assertFalse(Preferences.isAllowDoubleClick(activity));

		click(activity, "changeFotoList");
		AlertDialog photos = ShadowAlertDialog.getLatestAlertDialog();
		// Item index 2 is the third entry, which stores "3" once the dialog closes.
		shadowOf(photos).clickOnItem(2);
		photos.dismiss();
		Host.runFor(50);
		assertEquals("3", Preferences.getChangeFotoList(activity));

		// speedBar defaults to 40. Setting 70 on the bar goes through onProgressChanged to storage
		// and to the value label.
		assertEquals(40, Preferences.getSpeedBar(activity));
		View row = activity.findPreference("speedBar").getView(null, activity.getListView());
		SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(1);
		assertEquals(40, bar.getProgress());
		bar.setProgress(70);
		assertEquals(70, Preferences.getSpeedBar(activity));
		assertEquals("70", ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());
	}

	@Test
	public void itemsShowInterstitialsPickerAndNotice() throws Exception {
		initSdks();
		Preferences activity = open(null);
		// Day app brings a MobileCore interstitial and new apps a StartApp one, within 1.2 s.
		click(activity, "desktopday_app");
		Host.runFor(200);
		assertTrue(Host.ads().contains("MobileCore: interstitial shown on Preferences"));
		click(activity, "desktopnew_apps");
		Host.runFor(1200);
		assertTrue(Host.ads().contains("StartApp: interstitial shown on Preferences"));
		click(activity, "desktopwallpaperconfig");
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
		click(activity, "transparency_to_users_tittle_id");
		assertEquals("Transparency notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void plainEntryShowsBannerAndNoAdBeforeTheNotice() throws Exception {
		initSdks();
		Preferences activity = open(null);
		// A plain entry adds a Banner as the last child and a StartApp slider, but no interstitial
		// before the notice.
		assertTrue(activity.preferencesLayout.getChildAt(activity.preferencesLayout.getChildCount() - 1) instanceof Banner);
		Host.runFor(1200);
		assertFalse(Host.ads().contains("interstitial"));
		assertTrue(Host.ads().contains("StartApp: slider shown on Preferences"));
	}

	@Test
	public void adRotationIsStartAppThenMobileCoreThenStartAppOncePerDay() throws Exception {
		initSdks();
		// With minutoEntry set, clearing addListInitialized before each open gives one
		// interstitial per entry, in the order StartApp, MobileCore, StartApp. A fourth open
		// without clearing the flag adds none.
		Host.store("minutoEntry", 10);
		String[] expected = { "StartApp", "MobileCore", "StartApp" };
		for (int entry = 0; entry < expected.length; entry++) {
			AdState.addListInitialized = false;
			open(null);
			Host.runFor(1200);
			assertEquals(entry + 1, Host.count(Host.ads(), "interstitial shown"));
			assertTrue(Host.ads().endsWith(expected[entry] + ": interstitial shown on Preferences\n"));
		}
		open(null);
		Host.runFor(1200);
		assertEquals(3, Host.count(Host.ads(), "interstitial shown"));
	}

	@Test
	public void rotationFallsBackToMobileCoreWhenStartAppHasNoAd() throws Exception {
		// Only MobileCore is initialised, so StartApp logs no ad and the entry falls back to a
		// MobileCore interstitial, with startAppReceived left false.
		MobileCore.init(null, "", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
		Host.store("minutoEntry", 10);
		open(null);
		Host.runFor(2300);
		assertTrue(Host.ads().contains("StartApp: no ad"));
		assertTrue(Host.ads().contains("MobileCore: interstitial shown on Preferences"));
		assertFalse(AdState.startAppReceived);
	}

	@Test
	public void doubleClickFirstEntryShowsNoticeAndStickeeAndBackReopensMainScreen() throws Exception {
		// A first double-click entry initialises both SDKs and shows the notice at once. Accepting
		// it brings a MobileCore stickee and no interstitial.
		Preferences activity = open(new Intent().putExtra(DOUBLE_CLICK, DOUBLE_CLICK));
		assertTrue(Host.ads().contains("MobileCore: init"));
		assertTrue(Host.ads().contains("StartApp: init"));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Transparency notice", shadowOf(notice).getTitle());
		assertTrue(Preferences.getMinuteEntry(activity) != 100);
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runFor(2300);
		assertTrue(Host.ads().contains("MobileCore: stickee shown"));
		assertFalse(Host.ads().contains("interstitial"));

		// Back from a double-click entry finishes the screen and reopens DesktopActivity with the
		// same extra and FLAG_ACTIVITY_SINGLE_TOP.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(DesktopActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(DOUBLE_CLICK, main.getStringExtra(DOUBLE_CLICK));
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
	}

	@Test
	public void doubleClickLaterEntryShowsInterstitialAndPlainBackJustFinishes() throws Exception {
		// With minutoEntry stored there is no notice, and a MobileCore interstitial follows within
		// 2.3 s.
		Host.store("minutoEntry", 10);
		open(new Intent().putExtra(DOUBLE_CLICK, DOUBLE_CLICK));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Host.runFor(2300);
		assertTrue(Host.ads().contains("MobileCore: interstitial shown on Preferences"));

		Preferences plain = open(null);
		// Keys other than back leave the screen open. Back on a plain entry finishes it without
		// starting anything.
		plain.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(plain.isFinishing());
		plain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(plain.isFinishing());
		assertNull(shadowOf(plain).getNextStartedActivity());
	}
}

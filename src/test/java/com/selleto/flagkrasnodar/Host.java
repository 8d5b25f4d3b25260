package com.selleto.flagkrasnodar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppSDK;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the app's host does around the app here: a fresh process for each test (Robolectric keeps
 * static state between tests), and time passing while the main looper runs what the app's worker
 * threads post to it, its clock going on with the real one.
 */
class Host {
	static void newProcess() {
		AdState.minute = -1;
		AdState.dayRated = AdState.adsShown = AdState.startAppShown = AdState.startAppReceived = false;
		AdState.mobileCoreShown = AdState.appStarted = AdState.addListInitialized = false;
		AdState.doubleTapChangesPhoto = false;
		AdState.savedDay = AdState.dayToday = 0;
		SceneRenderer.rotationX = SceneRenderer.rotationY = null;
		SceneRenderer.idle = true;
		Wallpaper.touchDisabled = true;
		ReflectionHelpers.setStaticField(MobileCore.class, "initialized", false);
		ReflectionHelpers.setStaticField(StartAppSDK.class, "initialized", false);
	}

	static void runFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		} while (System.currentTimeMillis() < end);
	}

	static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	static void store(String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putInt(key, value).commit();
	}

	static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	/** The ad stand-ins' log lines, one a line. */
	static String ads() {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("MobileCore") || item.tag.equals("StartApp")) {
				lines.append(item.tag).append(": ").append(item.msg).append('\n');
			}
		}
		return lines.toString();
	}
}

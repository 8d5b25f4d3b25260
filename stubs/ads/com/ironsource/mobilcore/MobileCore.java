/*
 * Stand-in for the MobileCore ad SDK, which no registry here serves. It shows no ads: it logs
 * what it would show, so a run tells which ad appeared. As with a real network, the interstitial
 * and the stickee are ready only once init has been called.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {
	public enum LOG_TYPE { DEBUG, PRODUCTION }

	public enum AD_UNITS { ALL_UNITS }

	public enum EStickeezPosition { BOTTOM_LEFT, BOTTOM_RIGHT }

	static final String TAG = "MobileCore";

	private static boolean initialized = false;
	private static EStickeezPosition stickeePosition = EStickeezPosition.BOTTOM_LEFT;
	private static final Slider slider = new Slider();

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS units) {
		initialized = true;
		Log.i(TAG, "init " + units);
	}

	public static Slider getSlider() {
		return slider;
	}

	public static boolean isInterstitialReady() {
		return initialized;
	}

	/** Shows nothing; the ad counts as closed at once, so the callback follows straight away. */
	public static void showInterstitial(Activity activity, CallbackResponse response) {
		Log.i(TAG, "interstitial shown on " + activity.getClass().getSimpleName());
		response.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
	}

	public static boolean isStickeeReady() {
		return initialized;
	}

	public static void setStickeezPosition(EStickeezPosition position) {
		stickeePosition = position;
	}

	public static void showStickee(Activity activity) {
		Log.i(TAG, "stickee shown at " + stickeePosition + " on " + activity.getClass().getSimpleName());
	}

	public static void hideStickee() {
		Log.i(TAG, "stickee hidden");
	}
}

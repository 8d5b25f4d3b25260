/*
 * Stand-in for the StartApp ad SDK's interstitial (see StartAppSDK). loadAd answers at once:
 * received once the SDK is initialised, failed before. Showing only logs and reports the display.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class StartAppAd extends Ad {
	private final Context context;

	public StartAppAd(Context context) {
		this.context = context;
	}

	public void loadAd(AdEventListener listener) {
		if (StartAppSDK.initialized) {
			listener.onReceiveAd(this);
		} else {
			Log.i(StartAppSDK.TAG, "no ad: SDK not initialised");
			listener.onFailedToReceiveAd(this);
		}
	}

	public boolean showAd() {
		return showAd(null);
	}

	public boolean showAd(AdDisplayListener listener) {
		Log.i(StartAppSDK.TAG, "interstitial shown on " + context.getClass().getSimpleName());
		if (listener != null) {
			listener.adDisplayed(this);
		}
		return true;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public static void showSlider(Activity activity) {
		Log.i(StartAppSDK.TAG, "slider shown on " + activity.getClass().getSimpleName());
	}
}

/*
 * Stand-in for the StartApp ad SDK, which no registry here serves. It shows no ads: it logs what
 * it would show, so a run tells which ad appeared. Ads load only once init has been called.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
	static final String TAG = "StartApp";

	static boolean initialized = false;

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		initialized = true;
		Log.i(TAG, "init");
	}
}

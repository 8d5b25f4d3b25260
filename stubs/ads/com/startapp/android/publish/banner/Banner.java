/*
 * Stand-in for the StartApp ad SDK's banner (see StartAppSDK): a plain grey strip marked "Ad"
 * where the banner would be.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class Banner extends TextView {
	public Banner(Context context) {
		super(context);
		setText("Ad");
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		Log.i("StartApp", "banner shown on " + context.getClass().getSimpleName());
	}
}

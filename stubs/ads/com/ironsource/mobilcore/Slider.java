/*
 * Stand-in for the MobileCore ad SDK's slider menu (see MobileCore). It draws no slider: the
 * activity gets the layout alone, and the widget texts are only logged.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class Slider {
	public void setContentViewWithSlider(Activity activity, int layout) {
		activity.setContentView(layout);
	}

	public void setWidgetTextProperty(String widget, MCEWidgetTextProperties property, String text) {
		Log.i(MobileCore.TAG, "slider " + widget + " " + property + " = " + text);
	}
}

/*
 * Screen opened when both live-wallpaper pickers fail; it only inflates the desktopwallpaperconfig
 * layout.
 */
package com.selleto.flagkrasnodar;

import android.app.Activity;
import android.os.Bundle;

public class DesktopWallpaperConfig extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desktopwallpaperconfig);
	}
}

package com.selleto.flagkrasnodar;

/**
 * Ad and launch state shared by DesktopActivity, Preferences and Wallpaper. The fields are static,
 * so they last as long as the process.
 */
class AdState {
	/** The minute captured at launch; -1 means unset. */
	static int minute = -1;
	static boolean dayRated = false;
	static int savedDay;
	static boolean adsShown = false;
	static boolean startAppShown = false;
	static boolean startAppReceived = false;
	static boolean mobileCoreShown = false;
	static boolean appStarted = false;
	static boolean addListInitialized = false;
	static int dayToday;
	/** When true the wallpaper's double tap advances the photo instead of opening settings. */
	static boolean doubleTapChangesPhoto = false;
}

/*
 * Runs the Wallpaper service's engine through WallpaperHost on a 1080x1920 surface and prints each
 * step. The wallpaper is visible for 0.3 s, dragged by (60, 30) with the resulting rotation
 * printed, released and hidden, then double-tapped; the output names what that tap started. The
 * surface is then torn down. awaitEngineThread after hiding and after destroy lets the engine
 * thread finish before the next step.
 */
package com.selleto.flagkrasnodar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.WallpaperHost;

/**
 * The live wallpaper's start: Wallpaper run as the wallpaper host runs it, with Robolectric as the
 * Android host and the GL stand-in printing what is drawn. Run it with:
 * mvn -q test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	@Test
	public void start() throws Exception {
		System.out.println("Wallpaper service started; engine attached to the home screen");
		WallpaperHost host = new WallpaperHost(Robolectric.setupService(Wallpaper.class), false);
		host.surface(1080, 1920);
		System.out.println("Visible for 0.3 s:");
		host.visible(true);
		Thread.sleep(300);
		// A move 60 right and 30 down from (100, 100), printed as the renderer's rotation fields
		// hold it.
		host.touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		host.touch(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 160, 130, 0));
		System.out.println("Drag by (60, 30): rotation " + SceneRenderer.rotationX + ", " + SceneRenderer.rotationY);
		Thread.sleep(100);
		host.touch(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 160, 130, 0));
		host.visible(false);
		host.awaitEngineThread();
		for (long time : new long[] { 200, 240, 320 }) {
			host.touch(MotionEvent.obtain(0, time, time == 240 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, 160, 130, 0));
		}
		// Prints "nothing" when no activity was started, otherwise its short class name and
		// extras.
		Intent started = shadowOf(Host.context()).getNextStartedActivity();
		System.out.println("Double tap started: " + (started == null ? "nothing"
				: started.getComponent().getShortClassName() + " " + started.getExtras()));
		System.out.println("Surface destroyed:");
		host.destroy();
		host.awaitEngineThread();
	}
}

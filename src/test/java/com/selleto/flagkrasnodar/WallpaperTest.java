/*
 * Tests the live wallpaper: the engine's GL setup, drawing and teardown as printed to standard
 * output, its touch handling under the interactive and allowDoubleClick settings, and
 * SceneRenderer on its own. Before each test, System.out is swapped for an in-memory stream and
 * restored afterwards, so gl() and frames() read what the GL layer printed. recording builds a
 * GL10 proxy that logs each call for the renderer tests. Each test starts from Host.newProcess.
 */
package com.selleto.flagkrasnodar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import host.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Kept so restoreConsole can put the real stream back after each test.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void freshProcess() {
		Host.newProcess();
		// Autoflush makes each printed line visible to gl() at once, including lines written from
		// the engine thread.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	/** What the GL stand-in printed so far. */
	private String gl() {
		return printed.toString();
	}

	private int frames() {
		// Each occurrence of "frame " counts as one frame drawn. The -1 limit keeps trailing empty
		// parts, so a match at the very end is counted too.
		return gl().split("frame ", -1).length - 1;
	}

	private static void set(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putBoolean(key, value).commit();
	}

	/** A wallpaper on the home screen that has drawn a few frames and was hidden again. */
	private WallpaperHost shown() throws Exception {
		WallpaperHost host = new WallpaperHost(Robolectric.setupService(Wallpaper.class), false);
		host.surface(320, 480);
		host.visible(true);
		// Waits up to 200 × 50 ms = 10 s for three frames. It then hides the wallpaper and waits
		// for the engine thread, so later frame counts are stable.
		for (int wait = 0; wait < 200 && frames() < 3; wait++) {
			Thread.sleep(50);
		}
		host.visible(false);
		host.awaitEngineThread();
		return host;
	}

	private static void doubleTap(WallpaperHost host) {
		for (long time : new long[] { 200, 240, 320 }) {
			// Down at 200 ms, up at 240 ms and down at 320 ms, all at (30, 50), the sequence these
			// tests take as a double tap.
			host.touch(MotionEvent.obtain(0, time, time == 240 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, 30, 50, 0));
		}
	}

	@Test
	public void engineSetsUpDrawsWhileVisibleResizesAndTearsDown() throws Exception {
		WallpaperHost host = shown();
		assertTrue(gl().contains("context created\nGL stand-in: window surface created"));
		assertTrue(gl().contains("texture 64x64 loaded, colour #c81e1e"));
		assertTrue(gl().contains("viewport 320x480"));
		assertTrue(gl().contains("6 faces drawn, blending on"));
		// While hidden, no new frames should appear during 100 ms.
		int hidden = frames();
		Thread.sleep(100);
		assertEquals(hidden, frames());

		// A size change followed by showing again gives a 640x360 viewport and more frames.
		// Destroy must end with the window surface, then the context, then the display torn down.
		host.engine.onSurfaceChanged(null, 0, 640, 360);
		host.visible(true);
		Thread.sleep(100);
		host.destroy();
		host.awaitEngineThread();
		assertTrue(gl().contains("viewport 640x360"));
		assertTrue(frames() > hidden);
		assertTrue(gl().endsWith("window surface destroyed\nGL stand-in: context destroyed\nGL stand-in: display terminated\n"));
	}

	@Test
	public void dragRotatesAndDoubleTapOpensSettingsInDoubleClickMode() throws Exception {
		WallpaperHost host = shown();
		host.touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		host.touch(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 30, 50, 0));
		// The same drag as on the main screen gives rotation 20 and 40.
		assertEquals(20f, SceneRenderer.rotationX, 0f);
		assertEquals(40f, SceneRenderer.rotationY, 0f);
		assertFalse(SceneRenderer.idle);
		host.touch(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 30, 50, 0));
		doubleTap(host);
		Intent settings = shadowOf(Host.context()).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
		assertEquals("DOUBLE_CLICK_ACCESS", settings.getStringExtra("DOUBLE_CLICK_ACCESS"));
		// NEW_TASK is needed because the start comes from the service's context, not from an
		// activity.
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void touchesFollowTheInteractiveAndDoubleClickSettings() throws Exception {
		set("interactive", false);
		set("allowDoubleClick", false);
		WallpaperHost host = shown();
		Float rotation = SceneRenderer.rotationX;
		host.touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		host.touch(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 90, 90, 0));
		// With interactive off, a drag changes neither rotation nor idle. With allowDoubleClick
		// off, a double tap starts nothing.
		assertEquals(rotation, SceneRenderer.rotationX);
		assertTrue(SceneRenderer.idle);
		doubleTap(host);
		assertNull(shadowOf(Host.context()).getNextStartedActivity());

		set("allowDoubleClick", true);
		// With doubleTapChangesPhoto set, the double tap moves the photo to "2" and opens no
		// settings.
		AdState.doubleTapChangesPhoto = true;
		doubleTap(host);
		assertEquals("2", Preferences.getChangeFotoList(Host.context()));
		assertNull(shadowOf(Host.context()).getNextStartedActivity());
	}

	/** A GL10 that keeps the name and arguments of each call. */
	private static GL10 recording(final List<String> calls) {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					// Records the method name, then the arguments in brackets when there are any.
					// Every call returns null.
					calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
					return null;
				});
	}

	@Test
	public void rendererLoadsTheChosenPhotoAndFallsBackToTheFirst() {
		SceneRenderer renderer = new SceneRenderer(Host.context());
		GL10 gl = recording(new ArrayList<String>());
		// Photo "3" loads its own texture. "7" falls back to the first photo's texture and
		// rewrites the stored choice to "1".
		renderer.loadPhoto(gl, Host.context(), "3");
		assertTrue(gl().endsWith("texture 64x64 loaded, colour #1e46c8\n"));
		renderer.loadPhoto(gl, Host.context(), "7");
		assertTrue(gl().endsWith("texture 64x64 loaded, colour #c81e1e\n"));
		assertEquals("1", Preferences.getChangeFotoList(Host.context()));
	}

	@Test
	public void rendererStepsBySpeedAndBlendsOnlyWhenTransparent() {
		PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putInt("speedBar", 10).commit();
		set("transparent", false);
		List<String> calls = new ArrayList<String>();
		SceneRenderer renderer = new SceneRenderer(Host.context());
		renderer.onSurfaceCreated(recording(calls), null);
		renderer.onDrawFrame(recording(calls));
		// speedBar 10 is expected to give a rotationX of 0.05 after one frame. With transparent
		// off, blending is disabled and never enabled.
		assertEquals(0.05f, SceneRenderer.rotationX, 1e-6f);
		assertFalse(calls.contains("glEnable[" + GL10.GL_BLEND + "]"));
		assertTrue(calls.contains("glDisable[" + GL10.GL_BLEND + "]"));

		set("transparent", true);
		calls.clear();
		// With transparent on, blending uses SRC_ALPHA with ONE, and no glRotatef in an idle frame
		// may use an all-zero axis.
		renderer.onDrawFrame(recording(calls));
		for (String call : calls) {
			assertFalse("idle frame rotates about a zero axis: " + call, call.startsWith("glRotatef") && call.endsWith(", 0.0, 0.0, 0.0]"));
		}
		assertTrue(calls.contains("glEnable[" + GL10.GL_BLEND + "]"));
		assertTrue(calls.contains("glBlendFunc[" + GL10.GL_SRC_ALPHA + ", " + GL10.GL_ONE + "]"));
	}

	@Test
	public void rendererFollowsADragThenSettlesAtTheBaseSpeed() {
		List<String> calls = new ArrayList<String>();
		SceneRenderer renderer = new SceneRenderer(Host.context());
		renderer.onSurfaceCreated(recording(calls), null);
		renderer.onDrawFrame(recording(calls));
		// Sets the fields as a drag would. The next frame should call glRotatef with angle 6 about
		// the axis (0, 40, 0).
		SceneRenderer.rotationX = 20f;
		SceneRenderer.rotationY = 40f;
		SceneRenderer.idle = false;
		calls.clear();
		renderer.onDrawFrame(recording(calls));
		assertTrue(calls.contains("glRotatef[6.0, 0.0, 40.0, 0.0]"));

		SceneRenderer.idle = true;
		// After 200 idle frames the saved state should settle near Y 0.4 and X 0.2, within 6 %.
		for (int i = 0; i < 200; i++) {
			renderer.onDrawFrame(recording(calls));
		}
		assertEquals(0.4f, renderer.state.getFloat("Y"), 0.4f * 0.06f);
		assertEquals(0.2f, renderer.state.getFloat("X"), 0.2f * 0.06f);
	}
}

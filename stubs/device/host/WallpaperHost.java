/*
 * Stand-in for the system's wallpaper host, which Robolectric does not run: it attaches a
 * wallpaper engine and hands it a surface, visibility and touches as the host would. The real
 * host's engine wrapper cannot be built here, so a bare one carries the preview flag, and
 * visibility is set in the engine's field before the engine is told, as the host does.
 */
package host;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class WallpaperHost {
	public final WallpaperService.Engine engine;
	private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();

	public WallpaperHost(WallpaperService service, boolean preview) throws Exception {
		engine = service.onCreateEngine();
		Class<?> wrapperClass = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		engine.onCreate(holder);
	}

	public void surface(int width, int height) {
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, width, height);
	}

	public void visible(boolean visible) {
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	public void touch(MotionEvent event) {
		engine.onTouchEvent(event);
	}

	public void destroy() {
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
	}

	/**
	 * Waits until the engine's own thread has run all that was queued on it so far (or, once the
	 * engine is destroyed, until that thread ends). It waits twice: a frame under way when the
	 * wallpaper was hidden may queue one more.
	 */
	public void awaitEngineThread() throws Exception {
		ExecutorService executor = ReflectionHelpers.getField(engine, "executor");
		if (executor.isShutdown()) {
			executor.awaitTermination(10, TimeUnit.SECONDS);
			return;
		}
		for (int i = 0; i < 2; i++) {
			executor.submit(new Runnable() {
				public void run() {
				}
			}).get(10, TimeUnit.SECONDS);
		}
	}
}

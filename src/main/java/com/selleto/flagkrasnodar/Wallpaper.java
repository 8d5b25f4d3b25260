/*
 * A live wallpaper service whose engine drives SceneRenderer through its own EGL context rather
 * than a GLSurfaceView. Every GL step runs on one single-thread executor, in the order it was
 * queued. EGL setup and onSurfaceCreated run when the surface appears, onSurfaceChanged runs on
 * resize, a self-requeuing draw task runs while the wallpaper is visible, and EGL teardown runs
 * when the surface goes. Touches feed the same static rotation fields as GlView does. A double tap
 * either advances the photo setting or opens the Preferences activity.
 */
package com.selleto.flagkrasnodar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class Wallpaper extends WallpaperService {
	
	/**
	 * SceneRenderer sets this every frame from the interactive setting, and both touch handlers
	 * read it.
	 */
	public static boolean touchDisabled = true;

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new GlEngine();
	}

	private class GlEngine extends WallpaperService.Engine {

		GestureDetector gestureDetector;
		
		private Bundle state = new Bundle();
		private EGLContext eglContext;
		private EGLSurface eglSurface;
		private EGL10 egl;
		private EGLDisplay eglDisplay;
		private GL10 gl;
		private ExecutorService executor;
		private Runnable drawTask;
		private SceneRenderer renderer;
		
		@Override
		public void onTouchEvent(final MotionEvent event) {
			super.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
			// The drag handling matches GlView: the rotation is the offset from the press point,
			// and idle marks when no drag is under way.
			int acao = event.getAction();
			float x = event.getX(), y = event.getY();
			if(!touchDisabled) {
				switch (acao) {
				  case MotionEvent.ACTION_MOVE:

					float anteriorX = state.getFloat("anteriorX"), anteriorY = state
						  .getFloat("anteriorY");

					float deltaX = (x - anteriorX);
					float deltaY = (y - anteriorY);
					
					SceneRenderer.rotationX = deltaX;
					SceneRenderer.rotationY = deltaY;
						
					SceneRenderer.idle = false;
					
					break;
				
				  case MotionEvent.ACTION_UP:
					SceneRenderer.idle = true;
					break;
				  case MotionEvent.ACTION_DOWN:
					state.putFloat("anteriorX", x);
					state.putFloat("anteriorY", y);
					
					SceneRenderer.idle = true;
					break;
				  default:
					break;
				}
			}	
		}
		
		private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				// Nothing happens unless the double-tap setting allows it;
				// AdState.doubleTapChangesPhoto then chooses between changing the photo and
				// opening the settings.
				if (Preferences.isAllowDoubleClick(getApplicationContext())){
					Context widgetContext = getApplicationContext();
					
					if (AdState.doubleTapChangesPhoto) {
						int photoNumber = Integer.parseInt(Preferences.getChangeFotoList(widgetContext));
						photoNumber = photoNumber + 1;
						
						SharedPreferences customSharedPreference = PreferenceManager
			                    .getDefaultSharedPreferences(widgetContext);
			            SharedPreferences.Editor editor = customSharedPreference.edit();
			            editor.putString("changeFotoList", photoNumber + "");
			            editor.commit();
					} else {
						Intent intent = new Intent(
							Intent.ACTION_MAIN).setClass(
								widgetContext, Preferences.class);
						intent.putExtra("DOUBLE_CLICK_ACCESS", "DOUBLE_CLICK_ACCESS");		
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The application context is not an activity, so NEW_TASK is needed to
						// start one from it; CLEAR_TASK and CLEAR_TOP replace any settings screen
						// that is already open.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						widgetContext.startActivity(intent);
					}
				}
				return true;
			}
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			gestureDetector = new GestureDetector(getApplicationContext(), new DoubleTapListener());
			
			if (isPreview()) {
				SceneRenderer.isPreview = true;
			} else {
				SceneRenderer.isPreview = false;
			}

			// A single thread runs each GL task in the order it was submitted.
			executor = Executors.newSingleThreadExecutor();
			
			drawTask = new Runnable() {

				public void run() {
					if (gl == null && eglContext != null) {
						gl = (GL10) eglContext.getGL();
					}

					renderer.onDrawFrame(gl);
					// Shows the finished frame. The task then queues itself again, so frames run
					// back to back with no delay until the wallpaper is hidden or the context is
					// lost.
					egl.eglSwapBuffers(eglDisplay, eglSurface);

					if (isVisible()) {
						if(egl.eglGetError() != EGL11.EGL_CONTEXT_LOST) {
							 try {
								 // Once onDestroy has shut the executor down, this call is
								 // rejected, and the empty catch lets the loop end there.
								 executor.execute(drawTask);
							 } catch (Exception e) {
							 }
						}
					}
				}
			};
		}

		@Override
		public void onDestroy() {
			// The host destroys the surface just before the engine: shutdown still runs the queued
			// teardown, and the draw loop's next execute is refused.
			executor.shutdown();
			super.onDestroy();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

			Runnable eglSetupRunnable = new Runnable() {
				public void run() {
					// Setup EGL
					egl = (EGL10) EGLContext.getEGL();
					eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
					
					int[] version = new int[2];
	     
					egl.eglInitialize(eglDisplay, version);

					// Asks for a 16-bit RGB 565 colour buffer and a 16-bit depth buffer; only the
					// first matching config is kept.
					int[] attributes = new int[] { EGL10.EGL_RED_SIZE, 5,
							EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
							EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
					EGLConfig[] configs = new EGLConfig[1];
					int[] result = new int[1];
					egl.eglChooseConfig(eglDisplay, attributes, configs, 1,
							result);
					EGLConfig eglConfig = configs[0];

					eglContext = egl.eglCreateContext(eglDisplay, eglConfig,
							EGL10.EGL_NO_CONTEXT, null);
					eglSurface = egl.eglCreateWindowSurface(eglDisplay,
							eglConfig, holder, null);
					// This binds the context to the executor thread, which is why every renderer
					// GL call has to run through the executor.
					egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface,
							eglContext);

					if (eglContext != null) {
						gl = (GL10) eglContext.getGL();
					}

					// Setup renderer
					renderer = new SceneRenderer(Wallpaper.this);
					// This runs before any resize or draw task queued after it, because the
					// executor takes tasks in order.
					renderer.onSurfaceCreated(gl, eglConfig);
				}
			};

			executor.execute(eglSetupRunnable);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			Runnable eglDestroyRunnable = new Runnable() {
				public void run() {
					// Queued behind any pending draws, so teardown runs after them; the context is
					// unbound first so that the surface and context can be destroyed.
					egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
							EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
					egl.eglDestroySurface(eglDisplay, eglSurface);
					egl.eglDestroyContext(eglDisplay, eglContext);
					egl.eglTerminate(eglDisplay);
				}
			};

			executor.execute(eglDestroyRunnable);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format,
				final int width, final int height) {
			super.onSurfaceChanged(surfaceHolder, format, width, height);
			Runnable surfaceChangedRunnable = new Runnable() {
				public void run() {
					renderer.onSurfaceChanged(gl, width, height);
				}
			};
			executor.execute(surfaceChangedRunnable);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Becoming visible starts the draw loop. Nothing is queued when the wallpaper is
			// hidden, because drawTask stops requeuing itself once isVisible is false.
			if (visible) {
				executor.execute(drawTask);
			}
		}
	}
}

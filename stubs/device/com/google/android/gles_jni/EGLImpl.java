/*
 * Stand-in for the device's EGL, which cannot load where Robolectric runs the app (the real class
 * binds to native code). It replaces the framework's class of the same name on the test class
 * path, so EGLContext.getEGL() hands it out. It has no screen: it gives out display, config,
 * context and surface objects, keeps the current ones, and counts each eglSwapBuffers as a frame,
 * waiting about one frame time as a display's vsync would.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	private static final long FRAME_MILLIS = 16;

	private final EGLDisplay display = new EGLDisplayImpl(1);
	private EGLContext currentContext = EGL_NO_CONTEXT;
	private EGLSurface currentSurface = EGL_NO_SURFACE;
	private int frames;

	private static class Config extends EGLConfig {
	}

	static void log(String line) {
		System.out.println("GL stand-in: " + line);
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return display;
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		if (majorMinor != null) {
			majorMinor[0] = 1;
			majorMinor[1] = 0;
		}
		return true;
	}

	/**
	 * Ignores the requested attributes and always offers one config, unlike real EGL, which
	 * returns only configs that match them and may report none.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
		if (configs != null && size > 0) configs[0] = new Config();
		if (count != null) count[0] = 1;
		return true;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
		return eglChooseConfig(display, null, configs, size, count);
	}

	/**
	 * Every attribute reads as 0 here, whereas real EGL writes the config's actual value, such as
	 * its colour depth.
	 */
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attributes) {
		log("context created");
		return new EGLContextImpl(1);
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
		log("window surface created");
		return new EGLSurfaceImpl(1);
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
		return new EGLSurfaceImpl(2);
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
		return new EGLSurfaceImpl(3);
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		currentContext = context;
		currentSurface = draw;
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		frames++;
		log("frame " + frames + ": " + ((EGLContextImpl) currentContext).takeFrame());
		try {
			Thread.sleep(FRAME_MILLIS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		log("window surface destroyed");
		return true;
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		log("context destroyed");
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		log("display terminated");
		return true;
	}

	/**
	 * Always reports EGL_SUCCESS; real EGL returns the error left by the last failed call.
	 */
	public int eglGetError() {
		return EGL_SUCCESS;
	}

	public EGLContext eglGetCurrentContext() {
		return currentContext;
	}

	public EGLDisplay eglGetCurrentDisplay() {
		return display;
	}

	public EGLSurface eglGetCurrentSurface(int readDraw) {
		return currentSurface;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	public String eglQueryString(EGLDisplay display, int name) {
		return "";
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
		return true;
	}

	public boolean eglReleaseThread() {
		return true;
	}

	public boolean eglWaitGL() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}

/*
 * Stand-in for the device's EGL context (see EGLImpl), replacing the framework's class of the same
 * name on the test class path. Its GL is a GL10 that takes every call and draws nothing; it keeps
 * whether blending is on and counts the draw calls of a frame for EGLImpl's frame line, and logs
 * the viewport.
 */
package com.google.android.gles_jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;
	private final GL gl;
	private final Recorder recorder = new Recorder();

	public EGLContextImpl(long context) {
		mEGLContext = context;
		gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, recorder);
	}

	@Override
	public GL getGL() {
		return gl;
	}

	/** What was drawn since the last call: the draw calls and whether blending was on. */
	String takeFrame() {
		String frame = recorder.draws + " faces drawn, blending " + (recorder.blend ? "on" : "off");
		recorder.draws = 0;
		return frame;
	}

	private static class Recorder implements InvocationHandler {
		private boolean blend;
		private int draws;

		public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			if (name.equals("glEnable") || name.equals("glDisable")) {
				if ((Integer) args[0] == GL10.GL_BLEND) blend = name.equals("glEnable");
			} else if (name.equals("glDrawArrays")) {
				draws++;
			} else if (name.equals("glViewport")) {
				EGLImpl.log("viewport " + args[2] + "x" + args[3]);
			} else if (name.equals("toString")) {
				return "GL10 stand-in";
			} else if (name.equals("hashCode")) {
				return System.identityHashCode(proxy);
			} else if (name.equals("equals")) {
				return proxy == args[0];
			}
			return null;
		}
	}
}

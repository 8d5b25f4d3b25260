/*
 * Stand-in for the device's texture upload (see EGLImpl): declared as a Robolectric shadow in
 * robolectric.properties, it takes the bitmap that GLUtils.texImage2D would hand to the GPU and
 * logs its size and the colour of its first pixel, so a run shows which photo was loaded.
 */
package com.google.android.gles_jni;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class ShadowGLUtils {
	@Implementation
	protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		System.out.println("GL stand-in: texture " + bitmap.getWidth() + "x" + bitmap.getHeight() + " loaded, colour #"
				+ String.format("%06x", bitmap.getPixel(0, 0) & 0xffffff));
	}
}

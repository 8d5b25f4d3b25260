package com.selleto.flagkrasnodar;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Bundle;
import android.preference.PreferenceManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the textured cube under one light, either spinning on its own or following drags.
 * onSurfaceCreated sets up lighting, depth, client arrays and the first photo, then clears
 * rotationX and rotationY. onDrawFrame rereads the preferences every frame, reloads the texture
 * when the photo setting changes, and chooses the rotation. Between frames, the state Bundle
 * carries the accumulated angles (anguloX, anguloY) and the per-frame increments (X, Y); the touch
 * handlers write rotationX, rotationY and idle.
 */
class SceneRenderer implements GLSurfaceView.Renderer {
	private final Cube cube;
	
	public static boolean idle = true;
	public static boolean isPreview = false;
	
	private float offsetX;
	
	private long startTime;
	private long lastTime;
	private long elapsedTime;

	public Bundle state = new Bundle();
	
	public String currentPhoto = "-1";

	private final Context context;
	public static Float rotationX;
	public static Float rotationY;

	SceneRenderer(Context mycontext) {
		this.context = mycontext;
		this.cube = new Cube(1);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		startTime = System.currentTimeMillis();
		lastTime = startTime;
		elapsedTime = 0;
		

		//-------------------- Definir luzes -------------------------
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT,
				new float[] { 0.3f, 0.3f, 0.3f, 1.0f }, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, new float[] { 1, 1, 1,
				1 }, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] { 1, 1, 1,
				1 }, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, new float[] {
				1, 1f, 1, 1.0f }, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, new float[] {
				1, 1, 1, 1.0f }, 0);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	
		/* Activate transparency */
		if(Preferences.isTransparent(context)) {
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_BLEND);
			// Additive blending with depth testing off lets every face show through the others.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		}

		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		 
		loadPhoto(gl, context, Preferences.getChangeFotoList(context));
		
		// A null rotation tells the first onDrawFrame to seed the spin from the speed setting.
		rotationX = null;
		rotationY = null;
	}
	
	
	

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// A 45-degree vertical field of view at the surface's aspect ratio; the cube, moved to z =
		// -3 in onDrawFrame, sits between the near plane at 1 and the far plane at 100.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 1.0f,
				100.0f);
	}

	public void onDrawFrame(GL10 gl) {
	
		float angulo = 0.3f;
		
		// This is checked every frame, so a change to the transparency setting takes effect
		// without a new surface.
		if(Preferences.isTransparent(context)) {
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		} else {
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_BLEND);
		}
		
		if (Preferences.getChangeFotoList(context) != currentPhoto) {
			currentPhoto = Preferences.getChangeFotoList(context);
			loadPhoto(gl, context, currentPhoto);
		}
		
		float speedBar = Preferences.getSpeedBar(context);
		// The target spin in degrees per frame is 2^((10 + speed) / 10) / 80, so speed 0 gives 2 /
		// 80 = 0.025 and speed 10 gives 4 / 80 = 0.05.
		float razaoRotacao = (float) Math.pow(2.0, (10f + speedBar) / 10f);

		razaoRotacao = razaoRotacao / (40f * 2f);
		
		if (Preferences.isInteractive(context))
			Wallpaper.touchDisabled = false;
		else
			Wallpaper.touchDisabled = true;
		
		
		
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
		gl.glTranslatef(offsetX, 0, -3);
		
		// On the first frame after surface creation, the spin about the vertical axis starts at
		// razaoRotacao / 15 per frame, with a fixed tilt of razaoRotacao * 0.01 degrees; no
		// rotation is applied on this frame.
		if (rotationX == null && rotationY == null) {
			rotationX = razaoRotacao;
			rotationY = razaoRotacao;
			
			state.putFloat("anguloX", rotationX * angulo);
			state.putFloat("anguloY", rotationY * 0.01f);
			
			state.putFloat("X", rotationX / 15);
			state.putFloat("Y", 0f);
			
		} else {
			if (!idle && Preferences.isInteractive(context)) {
				// During a drag the angle is the drag offset times 0.3, so a drag of 100 pixels to
				// the right gives 30 degrees about the vertical axis.
				float anguloX = rotationX * angulo, anguloY = rotationY * angulo;
			
				// glRotatef uses only the direction of its axis, and each axis below is built from
				// the other component; nudging a zero value keeps that axis from being zero.
				if(rotationX == 0)
					rotationX += 0.01f;
				if(rotationY == 0)
					rotationY += 0.01f;
				
				gl.glRotatef(anguloX, 0, abs(rotationY), 0);
				gl.glRotatef(anguloY, abs(rotationX), 0, 0);
				
				// After release, the idle branch keeps spinning by these increments, so a
				// 150-pixel drag leaves 10 degrees per frame.
				state.putFloat("X", (rotationX / 15));
				state.putFloat("Y", (rotationY / 15));
				
				state.putFloat("anguloX", anguloX);
				state.putFloat("anguloY", anguloY);
				
			} else {
				if (idle || !Preferences.isInteractive(context)) {
					float anguloX = state.getFloat("anguloX"),
					anguloY = state.getFloat("anguloY"),
					delta1 = state.getFloat("X"),
					delta2 = state.getFloat("Y");
					
					rotationX = delta1;
					rotationY = delta2;
					
					// While either increment is above razaoRotacao, both shrink by 5% per frame;
					// otherwise, if either is below it, both grow by 5%. For example, an X
					// increment of 10 after a drag shrinks over many frames to near 0.025.
					if (abs(rotationX) > razaoRotacao
							|| abs(rotationY) > razaoRotacao) {
						rotationX = rotationX * 0.95f;
						rotationY = rotationY * 0.95f;
					} else if(abs(rotationX) < razaoRotacao
								||  abs(rotationY) < razaoRotacao) {
								rotationX = rotationX * 1.05f;
								rotationY = rotationY * 1.05f;
							}
					
					anguloX += rotationX;
					anguloY += rotationY;
					 
					gl.glRotatef(anguloX, 0, abs(rotationX), 0);
					// Only the axis's direction counts. The Y increment starts at 0, so the X axis
					// is given as 1 rather than abs(rotationY), which would make a zero axis.
					gl.glRotatef(anguloY, 1, 0, 0);
					
					state.putFloat("X", rotationX);
					state.putFloat("Y", rotationY);
					
					state.putFloat("anguloX", anguloX);
					state.putFloat("anguloY", anguloY);
				}
			}
		}
		/*
		 * Draw Cube
		 */
		cube.draw(gl);
		
	}
	
	public float abs( float valor ) {
		if(valor < 0)
			return -valor;
		
		return valor; 
	}
	
	public void loadPhoto(GL10 gl, Context widgetContext, String photo) {
		// Numbers 1 to 5 pick one of five drawables. Any other number loads the first and writes
		// "1" back to the setting, so a double tap past 5 wraps round to photo 1. A string that is
		// not a number makes parseInt throw NumberFormatException.
		switch(Integer.parseInt(photo)) {
			case 1:
				Cube.loadTexture(gl,widgetContext, R.drawable.foto1);
				break;
			case 2:
				Cube.loadTexture(gl,widgetContext, R.drawable.foto2);
				break;
			case 3:
				Cube.loadTexture(gl,widgetContext, R.drawable.foto3);
				break;	
			case 4:
				Cube.loadTexture(gl,widgetContext, R.drawable.foto4);
				break;	
			case 5:
				Cube.loadTexture(gl,widgetContext, R.drawable.foto5);
				break;	
			default:
				Cube.loadTexture(gl,widgetContext, R.drawable.foto1);
				SharedPreferences customSharedPreference = PreferenceManager
	                    .getDefaultSharedPreferences(widgetContext);
	            SharedPreferences.Editor editor = customSharedPreference.edit();
	            editor.putString("changeFotoList", "1");
	            editor.commit();
				break;
		}
	}
}

/*
 * A GLSurfaceView that runs SceneRenderer and passes touches to it through SceneRenderer's static
 * fields. A press stores its position. Each move sets rotationX and rotationY to the offset from
 * that press and clears idle, and lifting sets idle again; all of this is skipped while
 * Wallpaper.touchDisabled is set. A double tap raises the stored photo number by one.
 */
package com.selleto.flagkrasnodar;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GlView extends GLSurfaceView {
	private final SceneRenderer renderer;

	private Bundle state = new Bundle();
	
	Context context;
	
	GestureDetector gestureDetector;
	
	GlView(Context context) {
		super(context);
		
		this.context = context;
		gestureDetector = new GestureDetector(context, new ViewTapListener());

		renderer = new SceneRenderer(context);
		setRenderer(renderer);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int acao = event.getAction();
		float x = event.getX(), y = event.getY();
		gestureDetector.onTouchEvent(event);
		
		if(!Wallpaper.touchDisabled) {
			switch (acao) {
			  case MotionEvent.ACTION_MOVE:

				// The anchor changes only on ACTION_DOWN, so the delta is the whole drag so far,
				// not the step since the last move.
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
		
		// Returning true for ACTION_DOWN keeps the following move and up events coming to this
		// view.
		return true;
	}

	private class ViewTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			int photoNumber = Integer.parseInt(Preferences.getChangeFotoList(context));
			// SceneRenderer.loadPhoto handles going past the last photo: it maps an unknown number
			// back to photo 1 and stores "1".
			photoNumber = photoNumber + 1;
			
			SharedPreferences customSharedPreference = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = customSharedPreference.edit();
            editor.putString("changeFotoList", photoNumber + "");
            editor.commit();
			return true;
		}
		
	}
}

package com.evriren;

import android.opengl.GLSurfaceView;

import com.evriren.analytics.IAnalytics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that holds off engine init until scheduleInit() is called, then runs it on the GL
 * thread. Surface sizes that arrive before init are stored and replayed afterwards.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
	//-------------------------------------------------------
	
	public boolean			initialized = false;
	public int				savedWidth = 0;
	public int				savedHeight = 0;
	public boolean			needInitOnRendererThread = false;

	//-------------------------------------------------------
	
	public final boolean TryInit() {
		if ( !initialized ) {
			AMTActivity activity = AMTActivity.get();
			if ( activity != null ) {
				activity.gameInit();
				initialized = true;
				return true;
			}
		}
		return false;
	}
	
	//-------------------------------------------------------

	public void scheduleInit() {
		needInitOnRendererThread = true;
	}
	
	//-------------------------------------------------------
	
	public final void updateSurfaceInActivity(final int width, final int height) {
		AMTActivity activity = AMTActivity.get();

		if ( activity != null ) {
			//
			//	Inform engine of screen resolution	
			//
			if ( activity.isLandscapeOrientation() ) {
				if ( width > height ) {
					AMTRoot.onSurfaceChanged(width, height);
				}
				else {
					AMTRoot.onSurfaceChanged(height, width);
				}	
			}
			else {//we are in portrait mode
				if ( height > width ) {
					AMTRoot.onSurfaceChanged(width, height);
				}
				else {
					AMTRoot.onSurfaceChanged(height, width);
				}
			}
		}
	}
	
	//-------------------------------------------------------
	
	@Override
	public void onDrawFrame(GL10 gl) {
		if ( gl == null ) return;
		
		if ( !initialized ) {
			// Until scheduleInit() is called, frames are skipped entirely and the engine is not
			// processed.
			if ( !needInitOnRendererThread ) {
				return;
			}
			if ( TryInit() ) {
				needInitOnRendererThread = false;	//make this after init called "for sure"
				// Replays the size that onSurfaceChanged stored before init, because the game
				// never received it.
				if ( savedWidth > 0 && savedHeight > 0 ) {	//if surface metrics were saved earlier - inform game in onDrawFrame()
					updateSurfaceInActivity(savedWidth, savedHeight);
				}
			}
		}
		
		AMTActivity activity = AMTActivity.get();
		if ( activity != null ) {
			// Engine processing stops once the activity is being destroyed.
			if ( !activity.isDestroying() ) {
				AMTRoot.process();
			}
		}
	}
	
	//-------------------------------------------------------
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if ( gl == null ) return;
		
		AMTActivity activity = AMTActivity.get();
		if ( activity == null ) return;
		
		String displayResolution = width + "x" + height;
		
		// Report display resolution to analytics
		AMTRoot.analyticsSetCustomParam(IAnalytics.Type.Firebase.ordinal(), "display_resolution", displayResolution);
				
		// Only the latest size is kept; later changes before init overwrite it.
		if ( !initialized ) {
			//queue metrics until game is initialized
			//if surface size is changed we will inform game about it later
			savedWidth = width;
			savedHeight = height;
		}
		else {
			updateSurfaceInActivity(width, height);
		}
	}
	
	//-------------------------------------------------------
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Same init path as onDrawFrame, so the first renderer callback after scheduleInit does
		// the init.
		if ( initialized == false ) {
		// Attempt to initialize engine here in case if we didn't get it done earlier
			if ( needInitOnRendererThread ) {
				if ( TryInit() ) {
					needInitOnRendererThread = false;	//make this mask "for sure" unset only if init complete
				}
			}
		}
	}
	
	//-------------------------------------------------------
}

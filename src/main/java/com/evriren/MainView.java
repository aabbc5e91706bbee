/*
 * A GL surface view that sets up an OpenGL ES 3 context through EglContextFactory, turns touch
 * events into fixed-size coordinate arrays for the GL thread, and ties window detachment to game
 * shutdown. onGameShutdown queues a callback on the GL thread; if the view is detached while it is
 * pending, the base detach, which stops the GL thread, is held back until
 * manualDetachAfterGameShutdown. Surface callbacks are bracketed by log lines, noting time elapsed
 * since AMTRoot.onAdRewardExecuteTime.
 */
package com.evriren;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class MainView extends GLSurfaceView {

	private static final String TAG = "MainView";

	private GameRenderer mRenderer;
	private EglContextFactory mContextFactory;

	/**
	 * Last known position of each touching pointer, keyed by pointer id.
	 */
	private SparseArray<PointF> mActivePointers;

	/**
	 * True between attach and detach; onGameShutdown requires it.
	 */
	boolean mGLThreadIsAttached = false;
	/**
	 * Set when detach was deferred because a shutdown callback was still pending.
	 */
	boolean mWaitForManualDetach = false;

	Runnable mShutdownCallback;

	private void init(Context context) {
		Context activity = AMTActivity.get();
		// Without a live activity, renderer, context factory and pointer map stay unset.
		if (activity == null)
			return;

		final ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30000 is ES 3.0.
		final boolean supportsEs3 = configurationInfo.reqGlEsVersion >= 0x30000;
		if (supportsEs3) {
			// Request an OpenGL ES 3.0 compatible context.
			setEGLContextClientVersion(3);
		} else {
			throw new RuntimeException("OpenGL ES 3 is not supported in manifest!");
		}

		// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 8);

		// Version 3 matches the client version requested above; the factory writes it into its
		// context attributes.
		mContextFactory = new EglContextFactory(3);
		setEGLContextFactory(mContextFactory);

		setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);

		// Set the Renderer for drawing on the GLSurfaceView
		mRenderer = new GameRenderer();
		setRenderer(mRenderer);

		mActivePointers = new SparseArray<>();

		// Keeps the context across pause so the main and shared contexts and their GL objects
		// survive.
		setPreserveEGLContextOnPause(true);
	}

	/**
	 * Reports a touch as two arrays of four (x, y) slots, -1 where unset: eventPoints for the
	 * pointers this event changes, activePoints for all tracked pointers with ids 0 to 3. Example:
	 * finger 0 held at (10,20) and finger 1 lifted at (30,40) give event [-1,-1,30,40,...], active
	 * [10,20,30,40,...], type 2, after which finger 1 is dropped. Returns true in every case.
	 */
	public boolean dumpEvent(MotionEvent event) {
		final int MAX_POINTERS = 4;
		final float[] activePoints = { -1, -1, -1, -1, -1, -1, -1, -1 };
		final float[] eventPoints = { -1, -1, -1, -1, -1, -1, -1, -1 };
		int actionIndex;

		// 0 = down, 1 = move, 2 = up, -1 = not reported
		int eventType = -1;
		// pointer to drop from the active pointers afterwards, -1 for none
		int actionID = -1;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// First finger down is handled the same as additional fingers down
				actionIndex = event.getActionIndex();
				actionID = event.getPointerId(actionIndex);
				// Pointer ids 4 and up are stored in the map but never reported.
				if (actionID < MAX_POINTERS) {
					eventPoints[actionID * 2] = event.getX(actionIndex);
					eventPoints[actionID * 2 + 1] = event.getY(actionIndex);
				}
				PointF f = new PointF();
				f.x = event.getX(actionIndex);
				f.y = event.getY(actionIndex);
				mActivePointers.put(actionID, f);
				eventType = 0;
				// Cleared so the pointer that just went down stays tracked.
				actionID = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				int pointerCount = event.getPointerCount();
				for (actionIndex = 0; actionIndex < pointerCount; actionIndex++) {
					actionID = event.getPointerId(actionIndex);
					if (actionID < MAX_POINTERS) {
						PointF p = mActivePointers.get(actionID);
						if (p != null) {
							p.x = event.getX(actionIndex);
							p.y = event.getY(actionIndex);
						}
						eventPoints[actionID * 2] = event.getX(actionIndex);
						eventPoints[actionID * 2 + 1] = event.getY(actionIndex);
					}
				}
				eventType = 1;
				actionID = -1;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				actionIndex = event.getActionIndex();
				actionID = event.getPointerId(actionIndex);
				if (actionID < MAX_POINTERS) {
					eventPoints[actionID * 2] = event.getX(actionIndex);
					eventPoints[actionID * 2 + 1] = event.getY(actionIndex);
				}
				// The lifted pointer's last position is stored so it still shows in activePoints;
				// actionID is kept so it is removed after the snapshot.
				PointF p = mActivePointers.get(actionID);
				if (p != null) {
					p.x = event.getX(actionIndex);
					p.y = event.getY(actionIndex);
				}
				eventType = 2;
			}
			break;
		}
		if (eventType >= 0) {
			for (int i = 0; i < MAX_POINTERS; i++) {
				PointF p = mActivePointers.get(i);
				if (p != null) {
					activePoints[i * 2] = p.x;
					activePoints[i * 2 + 1] = p.y;
				}
			}

			final int eventTypeFinal = eventType;
			// Both arrays are new on each call, so the runnable can read them later on the GL
			// thread without copying.
			queueEvent(new Runnable() {
				public void run() {
					AMTRoot.onInputEvent(eventPoints, MAX_POINTERS, activePoints,
							MAX_POINTERS, eventTypeFinal);
				}
			});
		}
		if (actionID >= 0)
			mActivePointers.remove(actionID);
		// Ensure cleared
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mActivePointers.clear();
		}

		return true;
	}

	public MainView(Context context) {
		super(context);
		init(context);
	}

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Runs the callback once on the GL thread; while the field is set, onDetachedFromWindow defers
	 * the base detach.
	 */
	public void onGameShutdown(Runnable shutdownCallback) {
		if (!mGLThreadIsAttached)
			throw new RuntimeException("Fail to call shutdown in game thread! GLThread already detached!");
		if (mShutdownCallback != null)
			throw new RuntimeException("Attempt to call shutdown callback twice!");

		mShutdownCallback = shutdownCallback;
		this.queueEvent(() -> {
			mShutdownCallback.run();
			mShutdownCallback = null;
		});
	}

	/**
	 * Completes a detach deferred by onDetachedFromWindow; does nothing when none was deferred.
	 */
	public void manualDetachAfterGameShutdown() {
		if (mWaitForManualDetach == true) {
			mWaitForManualDetach = false;
			AMTActivity.log(TAG, "View detached manually");
			super.onDetachedFromWindow();
		}
	}

	public void onGameReadyToStart() {
		// mRenderer is null when init returned early without an activity.
		if (mRenderer != null)
			mRenderer.scheduleInit();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mGLThreadIsAttached = true;
	}

	@Override
	public void onDetachedFromWindow() {
		AMTActivity.log(TAG, "Try to detach view");
		mGLThreadIsAttached = false;
		// With a shutdown callback pending, GLSurfaceView's own detach, which stops the GL thread,
		// is deferred so the callback can still run.
		if (mShutdownCallback == null) {
			AMTActivity.log(TAG, "Detaching view immediately");
			super.onDetachedFromWindow();
		} else {
			AMTActivity.log(TAG, "Detaching view delayed");
			mWaitForManualDetach = true;
		}
	}

	/**
	 * Acquires a context for the calling thread; false when init did not create the factory.
	 */
	public boolean createSharedGLContext() {
		if (mContextFactory == null)
			return false;
		return mContextFactory.acquireSharedContext();
	}

	public boolean releaseSharedGLContext() {
		if (mContextFactory == null)
			return false;
		return mContextFactory.releaseSharedContext();
	}

	/**
	 * Logs source, adding elapsed time when AMTRoot.onAdRewardExecuteTime is positive: set at
	 * uptime 5000 and read at 5300, it appends 300ms.
	 */
	public void _checkANR(String source) {
		long time = 0;
		if (AMTRoot.onAdRewardExecuteTime > 0)
			time = SystemClock.uptimeMillis() - AMTRoot.onAdRewardExecuteTime;
		AMTActivity.logCrashlytics(source + (time > 0 ? " is waiting for onAdReward, elapsed: " + time + "ms" : ""));
	}

	/**
	 * Each surface callback logs before and after the base call, so a hang inside it shows as a
	 * start line with no "ended" line.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		_checkANR("surfaceCreated");
		super.surfaceCreated(holder);
		AMTActivity.logCrashlytics("surfaceCreated ended");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		_checkANR("surfaceChanged");
		super.surfaceChanged(holder, format, w, h);
		AMTActivity.logCrashlytics("surfaceChanged ended");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		_checkANR("surfaceDestroyed");
		super.surfaceDestroyed(holder);
		AMTActivity.logCrashlytics("surfaceDestroyed ended");
	}

}

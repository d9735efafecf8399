// Stand-in for the MOGA controller SDK (not served by any registry here). No controller until
// connect(); the static hooks play the controller service: they keep key, axis and state values and
// post events to the listener (handler given, else main looper) unless paused or exited.
package com.bda.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

public class Controller {
	private static Controller sInstance;
	private static boolean sConnected;
	private static final SparseIntArray sStates = new SparseIntArray();
	private static final SparseIntArray sKeys = new SparseIntArray();
	private static final SparseArray<Float> sAxes = new SparseArray<Float>();

	private ControllerListener mListener;
	private Handler mHandler;
	private boolean mPaused;

	public static Controller getInstance(Context context) {
		if (sInstance == null) sInstance = new Controller();
		return sInstance;
	}

	public boolean init() { return sConnected; }

	public void setListener(ControllerListener listener, Handler handler) {
		mListener = listener;
		mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	public void onPause() { mPaused = true; }
	public void onResume() { mPaused = false; }
	public void exit() { mListener = null; }
	public int getState(int state) { return sStates.get(state, 0); }

	/** 0 while the key is down, else 1. */
	public int getKeyCode(int keyCode) { return sKeys.get(keyCode, 1); }
	public float getAxisValue(int axis) { return sAxes.get(axis, 0f); }

	/** Run/test hook: a controller of this product version (0 MOGA, 1 Pro) connects. */
	public static void connect(int productVersion) {
		sConnected = true;
		sStates.put(4, productVersion);
		changeState(1, 1);
	}

	/** Run/test hook: sets a state (1 connection, 2 power low, 4 product version) and reports it. */
	public static void changeState(int state, int action) {
		sStates.put(state, action);
		deliver(new StateEvent(state, action));
	}

	public static void pressKey(int keyCode) {
		sKeys.put(keyCode, 0);
		deliver(new KeyEvent(keyCode, 0));
	}

	public static void releaseKey(int keyCode) {
		sKeys.put(keyCode, 1);
		deliver(new KeyEvent(keyCode, 1));
	}

	/** Run/test hook: moves one axis (0/1 left stick, 11/14 right stick, 17/18 triggers). */
	public static void moveAxis(int axis, float value) {
		sAxes.put(axis, value);
		deliver(new MotionEvent(sAxes.clone()));
	}

	private static void deliver(final Object event) {
		Controller c = sInstance;
		if (c == null || c.mListener == null || c.mPaused) return;
		final ControllerListener l = c.mListener;
		c.mHandler.post(new Runnable() {
			public void run() {
				if (event instanceof StateEvent) l.onStateEvent((StateEvent) event);
				else if (event instanceof KeyEvent) l.onKeyEvent((KeyEvent) event);
				else l.onMotionEvent((MotionEvent) event);
			}
		});
	}
}

// Stand-in for the MOGA controller SDK (not served by any registry here): a snapshot of the axes.
package com.bda.controller;

import android.util.SparseArray;

public final class MotionEvent {
	private final SparseArray<Float> mAxes;

	MotionEvent(SparseArray<Float> axes) {
		mAxes = axes;
	}

	public float getAxisValue(int axis) {
		return mAxes.get(axis, 0f);
	}
}

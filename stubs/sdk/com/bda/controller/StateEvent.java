// Stand-in for the MOGA controller SDK (not served by any registry here): a state change.
package com.bda.controller;

public final class StateEvent {
	private final int mState, mAction;

	StateEvent(int state, int action) {
		mState = state;
		mAction = action;
	}

	public int getState() { return mState; }
	public int getAction() { return mAction; }
}

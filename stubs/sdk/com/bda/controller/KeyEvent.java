// Stand-in for the MOGA controller SDK (not served by any registry here): a press (0) or release (1).
package com.bda.controller;

public final class KeyEvent {
	private final int mKeyCode, mAction;

	KeyEvent(int keyCode, int action) {
		mKeyCode = keyCode;
		mAction = action;
	}

	public int getKeyCode() { return mKeyCode; }
	public int getAction() { return mAction; }
}

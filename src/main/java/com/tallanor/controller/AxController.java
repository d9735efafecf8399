package com.tallanor.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tallanor.axcore.AXJNILib;

/**
 * Singleton bridge from Android gamepads and joysticks to the engine's controller state and analog
 * input, with the same key and axis mapping as AxMoga. Static calls do nothing until initialize has
 * run, and a second initialize is ignored.
 */
public class AxController
{
	/**
	 * Set once by initialize; every static call returns early while it is null.
	 */
	private static AxController sInstance = null;

	public static void initialize(Context c, Activity a)
	{
		if (sInstance == null)
		{
			sInstance = new AxController();
		}
	}

	private AxController()
	{
		// Tells the engine about the first connected gamepad or joystick, as AxMoga does for its
		// controller.
		for (int deviceId : InputDevice.getDeviceIds())
		{
			InputDevice device = InputDevice.getDevice(deviceId);
			if (device != null && IsControllerSource(device.getSources()))
			{
				Log.d("AX", "Android controller connected:" + device.getName());
				AXJNILib.postAxScript("AddDynInt(AxController,1)AddDynString(AxControllerType,ANDROID)RunMacro(InitController)RunMacro(OnAxControllerConnect)");
				break;
			}
		}
	}

	/**
	 * Each class is tested with all its bits because sources share class bits: SOURCE_GAMEPAD
	 * includes SOURCE_CLASS_BUTTON, which keyboards also carry, so a bare nonzero test would match
	 * keyboards.
	 */
	private static boolean IsControllerSource(int source)
	{
		return ((source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
				|| ((source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
				|| ((source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD);
	}

	/**
	 * historyPos -1 reads the current values; any other number reads that historical position.
	 */
	private static float GetAxis(MotionEvent event, int axis, int historyPos)
	{
		// Other values run from 0 to getHistorySize() - 1, oldest first.
		if (historyPos < 0)
			return event.getAxisValue(axis);
		return event.getHistoricalAxisValue(axis, historyPos);
	}

	public static void processJoystickInput(MotionEvent event, int historyPos)
	{
		if (sInstance == null)
			return;

		float Lx = GetAxis(event, MotionEvent.AXIS_X, historyPos);
		float Ly = GetAxis(event, MotionEvent.AXIS_Y, historyPos);
		float Rx = GetAxis(event, MotionEvent.AXIS_Z, historyPos);
		// Only the right stick's Y is negated; the left stick's Y reaches the engine as Android
		// reports it.
		float Ry = -GetAxis(event, MotionEvent.AXIS_RZ, historyPos);
		// Trigger axes read 0 when released and 1 when fully pulled.
		float Lz = GetAxis(event, MotionEvent.AXIS_LTRIGGER, historyPos);
		float Rz = GetAxis(event, MotionEvent.AXIS_RTRIGGER, historyPos);
		// All six axes go in one call per sample, current or historical.
		AXJNILib.allAnalog(Lx, Ly, Rx, Ry, Lz, Rz);
	}

	/**
	 * The engine's controller state for an Android key code, as AxMoga.onKeyEvent maps it; 0 when
	 * the key is not a controller button.
	 */
	private static int GetControllerState(int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_UP: return 7;
			case KeyEvent.KEYCODE_DPAD_DOWN: return 8;
			case KeyEvent.KEYCODE_DPAD_LEFT: return 9;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return 10;
			case KeyEvent.KEYCODE_BUTTON_A: return 1;
			case KeyEvent.KEYCODE_BUTTON_B: return 2;
			case KeyEvent.KEYCODE_BUTTON_X: return 3;
			case KeyEvent.KEYCODE_BUTTON_Y: return 4;
			case KeyEvent.KEYCODE_BUTTON_L1: return 11;
			case KeyEvent.KEYCODE_BUTTON_R1: return 12;
			case KeyEvent.KEYCODE_BUTTON_L2: return 16;
			case KeyEvent.KEYCODE_BUTTON_R2: return 17;
			case KeyEvent.KEYCODE_BUTTON_START: return 5;
			case KeyEvent.KEYCODE_BUTTON_SELECT: return 6;
		}
		// 0 is never sent to the engine; it marks keys left to normal handling.
		return 0;
	}

	/**
	 * Answers true when the key came from a controller and is one of its buttons; the engine's
	 * controller state is set on ACTION_DOWN and cleared on ACTION_UP.
	 */
	public static boolean onJoystickButtonEvent(KeyEvent event)
	{
		if (sInstance == null)
			return false;

		// Keys from other sources answer false so the activity handles them as usual.
		if (!IsControllerSource(event.getSource()))
			return false;

		int state = GetControllerState(event.getKeyCode());
		if (state == 0)
			return false;

		// Other actions, such as ACTION_MULTIPLE, still answer true but change no state.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			AXJNILib.enableCNTState(state);
		else if (event.getAction() == KeyEvent.ACTION_UP)
			AXJNILib.disableCNTState(state);

		return true;
	}
}

/*
 * Checks that game controllers drive the engine through AxCore: a gamepad that the input manager
 * lists, and a MOGA controller connected through com.bda.controller.Controller. Each test starts
 * AxCore through AxTestHost, feeds it input, and then reads the scripts posted to and the calls
 * made on AxEngineStandIn.
 */
package com.tallanor.magicwords2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bda.controller.Controller;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

public class AxControllerTest extends AxTestHost {

	/**
	 * Builds a key event with repeat count 0, meta state 0, device id 1 and the given source, so a
	 * test can send the same kind of key from a gamepad or a keyboard.
	 */
	static KeyEvent key(int action, int code, int source) {
		return new KeyEvent(0, 0, action, code, 0, 0, 1, 0, 0, source);
	}

	@Test
	public void gamepadIsAnnouncedAndItsSticksAndButtonsReachTheEngine() {
		InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("Gamepad");
		// The named shadow device has no sources, so the gamepad and joystick bits are set by
		// reflection to make it count as a controller.
		ReflectionHelpers.setField(pad, "mSources", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(pad);
		start();
		// The device is registered before start(), so start-up alone has to post the connect
		// scripts.
		assertTrue(posted("AddDynInt(AxController,1)AddDynString(AxControllerType,ANDROID)RunMacro(InitController)RunMacro(OnAxControllerConnect)"));

		MotionEvent.PointerProperties[] id = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] axes = { new MotionEvent.PointerCoords() };
		axes[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
		axes[0].setAxisValue(MotionEvent.AXIS_Y, -0.25f);
		axes[0].setAxisValue(MotionEvent.AXIS_Z, 0.75f);
		axes[0].setAxisValue(MotionEvent.AXIS_RZ, 0.5f);
		axes[0].setAxisValue(MotionEvent.AXIS_LTRIGGER, 1f);
		axes[0].setAxisValue(MotionEvent.AXIS_RTRIGGER, 0.25f);
		assertTrue(core.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, id, axes, 0, 0, 1, 1, 1, 0, InputDevice.SOURCE_JOYSTICK, 0)));
		// The engine gets X, Y, Z, RZ, left trigger and right trigger in that order, with RZ
		// negated: 0.5 arrives as -0.5 and the other values pass through unchanged.
		assertTrue(called("allAnalog(0.5,-0.25,0.75,-0.5,1.0,0.25)"));

		core.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD));
		core.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD));
		// Button A from a gamepad source sets and clears controller state 1 and never reaches the
		// key state as its key code, 96.
		assertTrue(called("enableCNTState(1)") && called("disableCNTState(1)"));
		assertFalse(called("enableKeyState(96)"));

		core.onKeyDown(KeyEvent.KEYCODE_SPACE, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, InputDevice.SOURCE_KEYBOARD));
		// Space from a keyboard source still reaches the key state as its own code, 62.
		assertTrue(called("enableKeyState(62)"));
	}

	@Test
	public void mogaConnectButtonsAndSticksReachTheEngine() throws Exception {
		// The controller is connected before the hub starts, so startWithHub posts the MOGA init
		// interface call.
		Controller.connect(1);
		startWithHub();
		assertTrue(posted("AdInterface(ONMOGA_INIT,)"));

		// The state change, the press and release of key 96, and the moves of axes 14, 17 and 18
		// (MotionEvent's RZ, left trigger and right trigger) only show up after idle() runs the
		// main looper.
		Controller.changeState(1, 1);
		Controller.pressKey(96);
		Controller.releaseKey(96);
		Controller.moveAxis(14, 0.5f);
		Controller.moveAxis(17, 0.7f);
		Controller.moveAxis(18, 0.2f);
		idle();
		assertTrue(posted("AddDynInt(MOGAPRO,1)"));
		assertTrue(posted("Log(Moga CMD CONNECTED) AddDynInt(AxController,1)AddDynString(AxControllerType,MOGA)RunMacro(InitController)RunMacro(OnAxControllerConnect)"));
		assertTrue(called("enableCNTState(1)") && called("disableCNTState(1)"));
		// Each axis move sends all six values. After RZ is set to 0.5 the fourth value reads -0.5,
		// and after both triggers move the fifth and sixth read 0.7 and 0.2.
		assertTrue(called("allAnalog(0.0,0.0,0.0,-0.5,0.0,0.0)"));
		assertTrue(called("allAnalog(0.0,0.0,0.0,-0.5,0.7,0.2)"));
	}
}

/*
 * Stand-in for the native engine (libaxengine) and OpenAL (libopenal), which are not rebuilt here.
 * A Robolectric shadow of com.tallanor.axcore.AXJNILib: it replaces the static initialiser (no library
 * is loaded) and every native method. It records each native call in order as "name(arg,arg,...)" in
 * calls (the queue and global-value reads aside; QueThisDone names the type it drops), each posted
 * script in scripts, keeps the engine's global values (GetGlobalValue answers "" for a key never set),
 * and holds the command queue that the engine's scripts would fill; a run or test fills it with queue(...).
 */
package com.tallanor.axengine;

import com.tallanor.axcore.AXJNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(AXJNILib.class)
public class AxEngineStandIn {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());
	public static final Map<String, String> globals = new ConcurrentHashMap<String, String>();
	private static final LinkedList<Object[]> commands = new LinkedList<Object[]>();

	/** Adds a command at the end of the engine's queue, as the engine's scripts would. */
	public static void queue(int type, String str1, String str2, String str3, float float1, float float2) {
		synchronized (commands) {
			commands.add(new Object[] { type, str1, str2, str3, float1, float2 });
		}
	}

	private static void record(String name, Object... args) {
		StringBuilder text = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) text.append(',');
			text.append(args[i]);
		}
		calls.add(text.append(')').toString());
	}

	private static Object head(int field, Object empty) {
		synchronized (commands) {
			return commands.isEmpty() ? empty : commands.getFirst()[field];
		}
	}

	@Resetter
	public static void reset() {
		calls.clear();
		scripts.clear();
		globals.clear();
		synchronized (commands) {
			commands.clear();
		}
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void nativeInit(String apkFilePath, String dirPath) { record("nativeInit", apkFilePath, dirPath); }

	@Implementation
	protected static void nativeResize(int w, int h, int gsw, String runMacro) { record("nativeResize", w, h, gsw, runMacro); }

	@Implementation
	protected static void nativeSetDeviceUID(String uid, String languageCode, String classPath) { record("nativeSetDeviceUID", uid, languageCode, classPath); }

	@Implementation
	protected static void nativeRender() { record("nativeRender"); }

	@Implementation
	protected static void nativePause() { record("nativePause"); }

	@Implementation
	protected static int nativeDestroy() {
		record("nativeDestroy");
		return 1;
	}

	@Implementation
	protected static void nativeOnAccelerometer(float x, float y, float z) { record("nativeOnAccelerometer", x, y, z); }

	@Implementation
	protected static void nativeOnTouch(int x, int y, int pointerID) { record("nativeOnTouch", x, y, pointerID); }

	@Implementation
	protected static void nativeOnTouchMove(int x, int y, int pointerID) { record("nativeOnTouchMove", x, y, pointerID); }

	@Implementation
	protected static void nativeOnTouchRelease(int x, int y, int pointerID) { record("nativeOnTouchRelease", x, y, pointerID); }

	@Implementation
	protected static void setActiveInputChannels(int nChannels) { record("setActiveInputChannels", nChannels); }

	@Implementation
	protected static void setTriggers(float analog1, float analog2) { record("setTriggers", analog1, analog2); }

	@Implementation
	protected static void pauseOpenAL() { record("pauseOpenAL"); }

	@Implementation
	protected static void resumeOpenAL() { record("resumeOpenAL"); }

	@Implementation
	protected static void setYolk1(float x, float y) { record("setYolk1", x, y); }

	@Implementation
	protected static void setYolk2(float x, float y) { record("setYolk2", x, y); }

	@Implementation
	protected static void allAnalog(float x, float y, float x2, float y2, float t, float t2) { record("allAnalog", x, y, x2, y2, t, t2); }

	@Implementation
	protected static void enableKeyState(int k) { record("enableKeyState", k); }

	@Implementation
	protected static void disableKeyState(int k) { record("disableKeyState", k); }

	@Implementation
	protected static void enableCNTState(int k) { record("enableCNTState", k); }

	@Implementation
	protected static void disableCNTState(int k) { record("disableCNTState", k); }

	@Implementation
	protected static void processInteruptScripts() { record("processInteruptScripts"); }

	@Implementation
	protected static void processInteruptEndScripts() { record("processInteruptEndScripts"); }

	@Implementation
	protected static int QueGetThisType() { return (Integer) head(0, 0); }

	@Implementation
	protected static String QueGetThisStr1() { return (String) head(1, ""); }

	@Implementation
	protected static String QueGetThisStr2() { return (String) head(2, ""); }

	@Implementation
	protected static String QueGetThisStr3() { return (String) head(3, ""); }

	@Implementation
	protected static float QueGetThisFloat1() { return (Float) head(4, 0f); }

	@Implementation
	protected static float QueGetThisFloat2() { return (Float) head(5, 0f); }

	@Implementation
	protected static void QueThisDone() {
		synchronized (commands) {
			if (!commands.isEmpty()) record("QueThisDone", commands.removeFirst()[0]);
		}
	}

	@Implementation
	protected static void postAxScript(String axSc) { scripts.add(axSc); }

	@Implementation
	protected static String GetGlobalValue(String key) {
		String value = globals.get(key);
		return value == null ? "" : value;
	}

	@Implementation
	protected static void SetGlobalValue(String key, String val) {
		record("SetGlobalValue", key, val);
		globals.put(key, val);
	}
}

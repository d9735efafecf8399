/*
 * Exercises AxCore as the engine's host: the start-up data it hands the engine, the render loop,
 * touch, tilt and key input, sound and music commands, links, quitting, the activity lifecycle and
 * the crash report. Each test starts AxCore through AxTestHost and sends engine commands by
 * queueing them on AxEngineStandIn and running a frame. It then checks the recorded calls, the
 * posted scripts and the engine globals.
 */
package com.tallanor.magicwords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.tallanor.advertising.AxHub;
import com.tallanor.axcore.AXJNILib;
import com.tallanor.axengine.AxEngineStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class AxCoreTest extends AxTestHost {

	/**
	 * After start() the GL surface is the first child of AxCore's layout.
	 */
	AxCoreGLSurface glView() {
		return (AxCoreGLSurface) core.Layout.getChildAt(0);
	}

	/**
	 * Looks up a raw resource id by name in the app's package; Android returns 0 when no such
	 * resource exists.
	 */
	int raw(String name) {
		return core.getResources().getIdentifier(name, "raw", core.getPackageName());
	}

	@Test
	public void startHandsIdAndLanguageToTheEngineAndRunsAxStartup() {
		// With a Canadian French default locale, the engine and AxHub are expected to get only the
		// language code, fr.
		Locale.setDefault(Locale.CANADA_FRENCH);
		start();

		assertTrue(core.Layout.getChildAt(0) instanceof AxCoreGLSurface);
		// The UID is the An_ prefix followed by the test device id, then the language and the JNI
		// class path of AxCore.
		assertTrue(called("nativeSetDeviceUID(An_0123456789abcdef,fr,com/tallanor/magicwords2/AxCore)"));
		assertEquals("fr", AxHub.GetLanguageCode());
		assertTrue(posted("AddDynInt(AX_WIFI,0)"));
		assertTrue(posted("SetLocalIP(" + core.getLocalIpAddress() + ")"));
		// After a first start no restore is pending, and the first restore is marked done.
		assertEquals("FALSE", AxEngineStandIn.globals.get("RESTOREREQUIRED"));
		assertEquals("TRUE", AxEngineStandIn.globals.get("FIRSTRESTOREDONE"));
	}

	@Test
	public void aStartWithoutOptionalMetaDataOrWifiKeepsTheDefaults() throws Exception {
		// Edits the installed package's meta data in place, so the two removals take effect in
		// this test's start().
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.tallanor.magicwords2").applicationInfo.metaData;
		metaData.remove("com.tallanor.AX_UIDGEN_VERSION");
		metaData.remove("com.tallanor.AX_SHOWQUIT_BTN");
		// With no Wi-Fi network info, AX_WIFI is expected to be 0.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		start();

		// Without the UID generator setting the id takes the Android_ prefix, not the An_ prefix
		// seen when the setting is present.
		assertEquals("Android_0123456789abcdef", AxEngineStandIn.globals.get("DEVICEUID"));
		// The missing quit-button setting gives 0, and the test display density is 1.0.
		assertTrue(core.mCmdQue.InitScript.endsWith("AddDynString(AX_USEQUITBUTTON,0)AddDynFloat(AX_SCREENDENSITY,1.0)AddDynInt(AX_WIFI,0)"));
		assertTrue(posted("AddDynInt(AX_WIFI,0)"));
	}

	@Test
	public void renderLoopInitsResizesAndHandlesOneCommandPerFrame() {
		start();
		assertTrue(called("nativeInit(" + core.getApplicationInfo().sourceDir + "," + core.getApplicationInfo().dataDir + ")"));
		// The init script opens with the trial-rate link. The whole script is then passed to
		// nativeResize, along with 320, 470 and 2.
		assertTrue(core.mCmdQue.InitScript.startsWith("AddDynString(AX_LINK_TRIALRATE,https://example.com/rate-trial) "));
		assertTrue(called("nativeResize(320,470,2," + core.mCmdQue.InitScript + ")"));
		String reinit = "ReinitAllTextures() ReinintAllVertexBuffers() CompleteRenderFilter(0)";
		assertFalse(posted(reinit));
		// The reinit script, which reloads textures and vertex buffers, is absent until the
		// renderer's onSurfaceCreated is called again.
		AxCoreLaunch.renderer(core).onSurfaceCreated(null, null);
		assertTrue(posted(reinit));

		// Two commands are queued but a frame handles only one. The trace shows the accelerometer
		// push, a single QueThisDone(7) and the render, and the queue still reports type 7
		// afterwards.
		AxEngineStandIn.queue(7, "", "", "", 0.5f, 0);
		AxEngineStandIn.queue(7, "", "", "", 0.5f, 0);
		AxEngineStandIn.calls.clear();
		AxCoreLaunch.frames(core, 1);
		assertEquals("[nativeOnAccelerometer(0.0,0.0,0.0), QueThisDone(7), nativeRender()]", AxEngineStandIn.calls.toString());
		assertEquals(7, AXJNILib.QueGetThisType());
	}

	@Test
	public void oneAndTwoFingersReachTheEngine() {
		start();
		glView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 80, 0));
		glView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 90, 0));
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 130; at[0].y = 90; at[1].x = 200; at[1].y = 300;
		glView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_2_DOWN, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		glView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_2_UP, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		glView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 130, 90, 0));

		// The sublist starts at the first channel update so that start-up calls are skipped. A
		// second finger sets two channels and touches at pointer index 1 at (200,300). Lifting it
		// first reports a move of the remaining finger, then releases index 1. The channel count
		// then drops back to 1 before the last finger is released.
		assertEquals("[setActiveInputChannels(1), nativeOnTouch(120,80,0), setActiveInputChannels(1), nativeOnTouchMove(130,90,0),"
				+ " setActiveInputChannels(2), nativeOnTouch(200,300,1), setActiveInputChannels(2), nativeOnTouchMove(130,90,0),"
				+ " nativeOnTouchRelease(200,300,1), setActiveInputChannels(1), nativeOnTouchRelease(130,90,0)]",
				AxEngineStandIn.calls.subList(AxEngineStandIn.calls.indexOf("setActiveInputChannels(1)"), AxEngineStandIn.calls.size()).toString());
	}

	@Test
	public void tiltIsRemappedForTheDisplayRotation() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The gravity sensor is added before start so AxCore finds one to listen to.
		Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
		shadowOf(sensors).addSensor(gravity);
		start();

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] { 1f, 9.8f, 2f }).build());
		AxCoreLaunch.frames(core, 1);
		// In the natural rotation, gravity (1, 9.8, 2) reaches the engine on the next frame scaled
		// by 0.1 with x and z negated, giving (-0.1, 0.98, -0.2).
		assertTrue(called("nativeOnAccelerometer(" + (1f * -0.1f) + "," + (9.8f * 0.1f) + "," + (2f * -0.1f) + ")"));

		ShadowDisplay.getDefaultDisplay();
		shadowOf(glView().mDisplay).setRotation(Surface.ROTATION_90);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] { 1f, 9.8f, 2f }).build());
		AxCoreLaunch.frames(core, 1);
		// At 90 degrees every sign flips compared with the natural rotation, giving (0.1, -0.98,
		// 0.2).
		assertTrue(called("nativeOnAccelerometer(" + (1f * 0.1f) + "," + (9.8f * -0.1f) + "," + (2f * 0.1f) + ")"));
	}

	@Test
	public void keysReachTheKeyStateAndBackPostsTheBackMacro() {
		start();
		core.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		core.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// The letter A reaches the key state as its key code, 29, on both press and release.
		assertTrue(called("enableKeyState(29)"));
		assertTrue(called("disableKeyState(29)"));

		core.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		core.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back runs the back-button macro, never reaches the key state as code 4, and leaves the
		// activity running.
		assertTrue(posted("RunMacro(SYS_BACKBTN)"));
		assertFalse(called("enableKeyState(4)"));
		assertFalse(core.isFinishing());
	}

	@Test
	public void soundsArePreloadedPlayedAndRemovedFromRaw() {
		start();
		// The sound pool and its id map are private fields of the surface, so they are read by
		// reflection.
		SoundPool pool = ReflectionHelpers.getField(glView(), "m_soundPool");
		Map<Integer, Integer> loaded = ReflectionHelpers.getField(glView(), "m_soundPoolMap");

		// Command 2 preloads a raw sound, keyed by its resource id. Command 4 plays it, and
		// command 3 unloads it and empties the map.
		engine(2, "silence", "", "", 0, 0);
		assertTrue(loaded.containsKey(raw("silence")));
		engine(4, "silence", "", "", 1f, 1f);
		assertTrue(shadowOf(pool).wasResourcePlayed(raw("silence")));
		engine(3, "silence", "", "", 0, 0);
		assertTrue(loaded.isEmpty());

		// Playing a sound with no raw resource loads nothing, yet the command is still consumed,
		// which leaves the queue type at 0.
		engine(4, "no_such_sound", "", "", 1f, 1f);
		assertTrue(loaded.isEmpty());
		assertEquals(0, AXJNILib.QueGetThisType());
	}

	@Test
	public void musicStreamsLoopsSetsVolumeStopsAndFollowsFocus() {
		// ShadowMediaPlayer only prepares sources it has media info for, so the raw silence
		// resource is registered with a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://com.tallanor.magicwords2/" + RuntimeEnvironment.getApplication().getResources().getIdentifier("silence", "raw", "com.tallanor.magicwords2"))),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		start();

		// Command 6 starts the named track looping, command 7 sets its volume from float1, and
		// command 5 stops the player and drops it.
		engine(6, "silence", "", "", 1f, 0);
		MediaPlayer music = glView().m_mediaPlayer;
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		engine(7, "", "", "", 0.5f, 0);
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0f);

		// Losing window focus pauses both the music and OpenAL, and regaining focus resumes both.
		controller.windowFocusChanged(false);
		assertFalse(music.isPlaying());
		assertTrue(called("pauseOpenAL()"));
		controller.windowFocusChanged(true);
		assertTrue(music.isPlaying());
		assertTrue(called("resumeOpenAL()"));

		engine(5, "", "", "", 0, 0);
		assertNull(glView().m_mediaPlayer);
	}

	@Test
	public void linkOpensInTheBrowser() {
		start();
		engine(1, "https://example.com/more-games", "", "", 0, 0);
		Intent browser = shadowOf(core).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("https://example.com/more-games", browser.getDataString());
	}

	@Test
	public void quitFinishesTheActivity() {
		start();
		// Command 49 finishes the activity.
		engine(49, "", "", "", 0, 0);
		assertTrue(core.isFinishing());
	}

	@Test
	public void stopRunsTheInterruptScriptsAndTheNextFocusRunsAxStartupAgain() throws Exception {
		// A connected controller lets the restart below show that MOGAPRO is posted again.
		com.bda.controller.Controller.connect(1);
		startWithHub();
		// Focus loss, pause and stop arrive in the order Android delivers them. Stopping posts the
		// render filter with 1, runs the interrupt scripts and marks a restore as required.
		controller.windowFocusChanged(false).pause().stop();
		assertTrue(posted("CompleteRenderFilter(1)"));
		assertTrue(called("processInteruptScripts()"));
		assertEquals("TRUE", AxEngineStandIn.globals.get("RESTOREREQUIRED"));

		// The records are cleared so the checks below see only what the restart does.
		AxEngineStandIn.scripts.clear();
		AxEngineStandIn.calls.clear();
		// The reverse order brings AxCore back. Once the main looper runs, the interrupt end
		// scripts run and the restore flag is cleared.
		controller.restart().resume().windowFocusChanged(true);
		idle();
		assertTrue(called("processInteruptEndScripts()"));
		assertEquals("FALSE", AxEngineStandIn.globals.get("RESTOREREQUIRED"));
		assertTrue(posted("AddDynInt(MOGAPRO,1)"));
	}

	@Test
	public void turningTheDeviceKeepsTheRunningGame() {
		start();
		Configuration landscape = new Configuration(core.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// The same activity object survives the configuration change without being destroyed, and
		// its GL surface stays in place.
		assertTrue(controller.get() == core && !core.isDestroyed());
		assertTrue(core.Layout.getChildAt(0) instanceof AxCoreGLSurface);
	}

	@Test
	public void settingsAreReadByName() {
		start();
		// Named settings are read as a string, an int or a boolean. An unknown name gives null, -1
		// or false.
		assertEquals("sample-app-v1_pub-2", AXJNILib.GetPackageResourceByName(core, "AMAZON_APP_KEY"));
		assertEquals(30, AXJNILib.GetPackageResourceByNameInt(core, "Banner300x50RefreshMax"));
		assertTrue(AXJNILib.GetPackageResourceByNameBool(core, "DIRECTTAP_TEST_MODE"));
		assertNull(AXJNILib.GetPackageResourceByName(core, "NO_SUCH_SETTING"));
		assertEquals(-1, AXJNILib.GetPackageResourceByNameInt(core, "NO_SUCH_SETTING"));
		assertFalse(AXJNILib.GetPackageResourceByNameBool(core, "NO_SUCH_SETTING"));
	}

	@Test
	public void anUncaughtExceptionLeavesAReportAndReachesTheKeptHandler() throws Exception {
		final Throwable[] kept = new Throwable[1];
		// This handler is installed before start, so AxCore's crash handler has an earlier handler
		// to pass the exception on to.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable exception) { kept[0] = exception; }
		});
		start();
		Thread crashing = new Thread(new Runnable() {
			public void run() { throw new IllegalStateException("engine gone"); }
		}, "crashing");
		crashing.start();
		crashing.join();

		assertEquals("engine gone", kept[0].getMessage());
		File[] reports = core.getFilesDir().listFiles();
		// The crash leaves exactly one report in the files directory, and it names both the thread
		// and the exception.
		assertEquals(1, reports.length);
		String report = new String(java.nio.file.Files.readAllBytes(reports[0].toPath()));
		assertTrue(report.contains("Thread: crashing") && report.contains("IllegalStateException: engine gone"));
	}
}

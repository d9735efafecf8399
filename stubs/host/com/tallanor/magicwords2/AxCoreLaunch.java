/*
 * The start under the host: Android is played here by Robolectric, the native engine by the
 * AxEngineStandIn shadow, the vendor SDKs by the stand-ins in stubs/sdk. Robolectric builds AxCore
 * through create, start and resume and gives its window focus; the methods below then play the GL
 * thread's part, which Robolectric's GLSurfaceView does not run. The tests start AxCore the same way.
 * Run: mvn -q test -Dtest=AxCoreLaunch -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.tallanor.magicwords2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import com.tallanor.axengine.AxEngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AxCoreLaunch {

	/** The device's part: an Android id, then AxCore created, started, resumed and focused. */
	public static ActivityController<AxCore> start() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		return Robolectric.buildActivity(AxCore.class).create().start().resume().visible().windowFocusChanged(true);
	}

	/** The GL thread's part: the renderer of the AxCoreGLSurface in AxCore's layout. */
	public static AxCoreRenderer renderer(AxCore core) {
		for (int i = 0; i < core.Layout.getChildCount(); i++) {
			if (core.Layout.getChildAt(i) instanceof AxCoreGLSurface) return ((AxCoreGLSurface) core.Layout.getChildAt(i)).mRenderer;
		}
		throw new IllegalStateException("no AxCoreGLSurface in AxCore's layout");
	}

	/** The surface created and sized to the display, as the GL thread reports it. */
	public static void surface(AxCore core) {
		DisplayMetrics dm = core.getResources().getDisplayMetrics();
		renderer(core).onSurfaceCreated(null, null);
		renderer(core).onSurfaceChanged(null, dm.widthPixels, dm.heightPixels);
	}

	public static void frames(AxCore core, int count) {
		for (int i = 0; i < count; i++) renderer(core).onDrawFrame(null);
	}

	/** Past AxHub's location timeout, then a bounded wait (30 s) for the HUB answer or its failure. */
	public static void hub() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		for (int waited = 0; waited < 300 && !hubAnswered(); waited++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launch() throws Exception {
		AxCore core = start().get();
		surface(core);
		frames(core, 3);

		hub();

		System.out.println("== engine calls");
		synchronized (AxEngineStandIn.calls) {
			for (String call : AxEngineStandIn.calls) System.out.println(call);
		}
		System.out.println("== engine scripts");
		synchronized (AxEngineStandIn.scripts) {
			for (String script : AxEngineStandIn.scripts) System.out.println(script);
		}
		System.out.println("== views in AxCore's layout");
		for (int i = 0; i < core.Layout.getChildCount(); i++) {
			View view = core.Layout.getChildAt(i);
			System.out.println(view.getClass().getName() + " " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
		}
	}

	private static boolean hubAnswered() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AX")) {
			if (item.msg.startsWith("Got HUB Response") || item.msg.startsWith("Connection failed")) return true;
		}
		return false;
	}
}

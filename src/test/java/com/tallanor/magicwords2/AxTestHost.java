package com.tallanor.magicwords2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tallanor.axengine.AxEngineStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.util.Map;

/** Starts AxCore as AxCoreLaunch does, and answers AxHub's HUB fetch with hubAnswer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AxTestHost {

	/** The HUB's answer to AxHub's fetch; null: the HUB host is not found. */
	static String hubAnswer;

	static {
		// Java allows one URL stream handler factory per JVM, and a second call throws Error.
		// Catching it lets later test classes share the first factory.
		try {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				public URLStreamHandler createURLStreamHandler(String protocol) {
					// Only https is intercepted. Returning null leaves http to the default
					// handler, so the HttpConnection test reaches its local server.
					return !protocol.equals("https") ? null : new URLStreamHandler() {
						protected URLConnection openConnection(final URL url) {
							return new HttpURLConnection(url) {
								public void connect() {}
								public void disconnect() {}
								public boolean usingProxy() { return false; }
								public int getResponseCode() throws IOException {
									// Every https request, whatever its URL, gets hubAnswer. A
									// null answer fails as a host that was not found.
									if (hubAnswer == null) throw new UnknownHostException(url.getHost());
									return 200;
								}
								public InputStream getInputStream() { return new ByteArrayInputStream(hubAnswer.getBytes()); }
							};
						}
					};
				}
			});
		} catch (Error alreadySet) {
		}
	}

	ActivityController<AxCore> controller;
	AxCore core;

	@Before
	public void clearSingletonsAndTheEngine() throws Exception {
		String[] singletons = { "advertising.AxHub", "advertising.AxAdColony", "advertising.AxAdmob", "advertising.AxAmazonAds",
				"advertising.AxArbAds", "advertising.AxDirectTap", "advertising.AxExchanger", "advertising.AxFacebook",
				"advertising.AxFlurry", "advertising.AxMetaps", "advertising.AxMoga", "advertising.AxSponsorPay",
				"advertising.AxTrialPay", "amazon.AxAmazonIAP", "amazon.AxAmazonGameCircle", "google.AxGooglePlayGames",
				"controller.AxController" };
		// The singletons and AxHub's service map live across tests, so they are cleared to make
		// every service start afresh.
		for (String name : singletons) ReflectionHelpers.setStaticField(Class.forName("com.tallanor." + name), "sInstance", null);
		((Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("com.tallanor.advertising.AxHub"), "ServiceEnumMap")).clear();
		hubAnswer = null;
		AxEngineStandIn.reset();
	}

	/** AxCore started and focused, its surface created and sized to the display. */
	AxCore start() {
		controller = AxCoreLaunch.start();
		core = controller.get();
		AxCoreLaunch.surface(core);
		return core;
	}

	/** AxCore started, and AxHub's services started from the HUB answer (or the string defaults). */
	AxCore startWithHub() throws InterruptedException {
		start();
		AxCoreLaunch.hub();
		return core;
	}

	/** One engine command, handled in one frame, then the main looper idled. */
	void engine(int type, String str1, String str2, String str3, float float1, float float2) {
		AxEngineStandIn.queue(type, str1, str2, str3, float1, float2);
		AxCoreLaunch.frames(core, 1);
		idle();
	}

	/** Engine command 11, the ad, social and store commands. */
	void command(String command, String str2, String str3) {
		engine(11, command, str2, str3, 0, 0);
	}

	static void idle() {
		// Posted runnables and messages run only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean posted(String script) {
		return AxEngineStandIn.scripts.contains(script);
	}

	static boolean called(String call) {
		return AxEngineStandIn.calls.contains(call);
	}
}

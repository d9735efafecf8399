// Stand-in for the Flurry analytics SDK's FlurryAgent (com.flurry.android), not served by any
// registry here. Keeps the session state and every logged event in a list that a run or test
// reads with getLoggedEvents(). Nothing is sent.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlurryAgent {
	static boolean sSessionOpen = false;
	static ArrayList<String> sEvents = new ArrayList<String>();

	/** The events logged so far, oldest first. */
	public static List<String> getLoggedEvents() { return Collections.unmodifiableList(sEvents); }

	public static void onStartSession(Context context, String apiKey) { sSessionOpen = true; }
	public static void onEndSession(Context context) { sSessionOpen = false; }

	/**
	 * Only recorded here; Flurry sends events to its servers.
	 */
	public static void logEvent(String eventName) {
		sEvents.add(eventName);
	}
}

// Stand-in for the AdColony SDK (com.jirbo.adcolony), not served by any registry here. Keeps the
// configured zones, each zone's ready state, rewarded views left today and reward amount (set by a
// run or test through setZone), and the listeners. No network, no video.
// Default: nothing ready, no views left.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class AdColony {
	static ArrayList<String> sZones = new ArrayList<String>();
	// per zone: {ready (0/1), views left today, reward amount}
	static HashMap<String, int[]> sZoneState = new HashMap<String, int[]>();
	static ArrayList<AdColonyAdAvailabilityListener> sAvailabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
	static ArrayList<AdColonyV4VCListener> sV4VCListeners = new ArrayList<AdColonyV4VCListener>();

	/** Run/test switch: the zone's ad ready or not, its rewarded views left today and its reward amount. */
	public static void setZone(final String zoneId, final boolean ready, int viewsLeft, int rewardAmount) {
		boolean was = isZoneReady(zoneId);
		sZoneState.put(zoneId, new int[]{ready ? 1 : 0, viewsLeft, rewardAmount});
		if (was == isZoneReady(zoneId)) return;
		final ArrayList<AdColonyAdAvailabilityListener> listeners = new ArrayList<AdColonyAdAvailabilityListener>(sAvailabilityListeners);
		post(new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.size(); i++) listeners.get(i).onAdColonyAdAvailabilityChange(ready, zoneId);
			}
		});
	}

	/**
	 * The activity and client options are ignored here, unlike the AdColony SDK, which uses both
	 * to set itself up.
	 */
	public static void configure(Activity activity, String clientOptions, String appId, String[] zoneIds) {
		for (int i = 0; i < zoneIds.length; i++)
			if (!sZones.contains(zoneIds[i])) sZones.add(zoneIds[i]);
		Log.d("AX", "AdColony stand-in configured app:" + appId + " zones:" + sZones.size());
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) { sAvailabilityListeners.add(listener); }
	public static void addV4VCListener(AdColonyV4VCListener listener) { sV4VCListeners.add(listener); }
	public static void pause() {} // no video plays here
	public static void resume(Activity activity) {}

	static int[] state(String zoneId) {
		int[] s = sZoneState.get(zoneId);
		return s == null ? new int[]{0, 0, 0} : s;
	}

	static boolean isZoneReady(String zoneId) {
		return sZones.contains(zoneId) && state(zoneId)[0] == 1;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}

// Stand-in for Google Play games services (not served by any registry here): keeps each
// achievement's steps (the highest set) and which are unlocked, sent on a connected client.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Achievements {

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	private static final Map<String, Integer> sSteps = new HashMap<String, Integer>();
	private static final Set<String> sUnlocked = new HashSet<String>();

	public void unlock(GoogleApiClient client, String id) {
		// Not connected: ignored here, where Play games services throw IllegalStateException.
		if (client.isConnected()) sUnlocked.add(id);
	}

	public void setSteps(GoogleApiClient client, String id, int numSteps) {
		if (!client.isConnected()) return;
		Integer old = sSteps.get(id);
		if (old == null || numSteps > old) sSteps.put(id, numSteps);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}

	/** Steps kept for the achievement, -1 when none. */
	public static int getSteps(String id) {
		Integer s = sSteps.get(id);
		return s == null ? -1 : s;
	}

	public static boolean isUnlocked(String id) {
		return sUnlocked.contains(id);
	}
}

// Stand-in for Google Play games services (not served by any registry here): keeps each board's
// best score sent on a connected client; its intents name the screen they show.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";

	private static final Map<String, Long> sBest = new HashMap<String, Long>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		// Not connected: dropped here, where Play games services throw IllegalStateException.
		if (!client.isConnected()) return;
		Long best = sBest.get(leaderboardId);
		if (best == null || score > best) sBest.put(leaderboardId, score);
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboard_id", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
	}

	/** Best score kept for the board, -1 when none. */
	public static long getBestScore(String leaderboardId) {
		Long best = sBest.get(leaderboardId);
		return best == null ? -1 : best;
	}
}

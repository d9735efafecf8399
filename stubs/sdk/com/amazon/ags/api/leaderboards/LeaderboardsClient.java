// Stand-in for the Amazon GameCircle SDK (not served by any registry here): keeps each board's
// best score and counts the leaderboards overlays shown, for a test or run to read.
package com.amazon.ags.api.leaderboards;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

	private static final Map<String, Long> sBest = new HashMap<String, Long>();
	private static int sOverlaysShown = 0;

	/**
	 * Returns nothing; the real call returns a response handle.
	 */
	public void submitScore(String leaderboardId, long score) {
		Long best = sBest.get(leaderboardId);
		if (best == null || score > best) sBest.put(leaderboardId, score);
	}

	public void showLeaderboardsOverlay() {
		sOverlaysShown++;
	}

	/** Best score submitted to the board, -1 when none. */
	public static long getBestScore(String leaderboardId) {
		Long best = sBest.get(leaderboardId);
		return best == null ? -1 : best;
	}

	public static int getOverlaysShown() {
		return sOverlaysShown;
	}
}

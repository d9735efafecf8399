// Stand-in for Google Play games services (not served by any registry here): the current player
// is the one a test or run sets, else a plain local player; null while the client is not connected.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

	private static final Player LOCAL = new Player("local_player", "Local Player");
	private static Player sCurrent = null;

	public Player getCurrentPlayer(GoogleApiClient client) {
		if (!client.isConnected()) return null;
		return sCurrent != null ? sCurrent : LOCAL;
	}

	/** For a test or run; null goes back to the local player. */
	public static void setCurrentPlayer(Player player) {
		sCurrent = player;
	}
}

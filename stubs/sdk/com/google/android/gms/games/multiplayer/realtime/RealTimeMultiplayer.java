// Stand-in for Google Play games services (not served by any registry here): gives the intent of
// the screen that picks players to invite. Its result carries Games.EXTRA_PLAYER_IDS.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class RealTimeMultiplayer {

	public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";

	/**
	 * Ignores minPlayers and maxPlayers, unlike Play games services.
	 */
	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
		return new Intent(ACTION_SELECT_OPPONENTS);
	}
}

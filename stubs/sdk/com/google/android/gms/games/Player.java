// Stand-in for Google Play games services (not served by any registry here): a signed-in player.
package com.google.android.gms.games;

public class Player {

	private final String mId;
	private final String mName;

	public Player(String playerId, String displayName) {
		mId = playerId;
		mName = displayName;
	}

	public String getPlayerId() {
		return mId;
	}

	public String getDisplayName() {
		return mName;
	}
}

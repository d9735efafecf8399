// Stand-in for the Amazon GameCircle SDK (not served by any registry here): the features a
// client can ask the service for.
package com.amazon.ags.api;

public enum AmazonGamesFeature {
	Leaderboards,
	Achievements
}

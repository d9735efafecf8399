// Stand-in for the Amazon GameCircle SDK (not served by any registry here). The service is
// local, no network: initialize posts onServiceReady to the main looper at once; release drops
// the client, and a ready callback still pending from before the release is not delivered.
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient {

	private static AmazonGamesClient sClient = null;

	private final LeaderboardsClient mLeaderboards = new LeaderboardsClient();
	private final AchievementsClient mAchievements = new AchievementsClient();

	private AmazonGamesClient() {
	}

	public static void initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		final AmazonGamesClient client = new AmazonGamesClient();
		sClient = client;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (sClient == client) callback.onServiceReady(client);
			}
		});
	}

	public static void release() {
		sClient = null;
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return mLeaderboards;
	}

	public AchievementsClient getAchievementsClient() {
		return mAchievements;
	}
}

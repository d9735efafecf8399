/*
 * Connects to Amazon GameCircle for leaderboards and achievements and forwards scores, progress
 * and overlay requests to it. A single instance is created on the first initialize call and starts
 * the client at once; the client only becomes usable when the service-ready callback stores it in
 * mClient. Every static call returns quietly until that has happened, and Pause and Resume release
 * and restart the connection around the activity lifecycle.
 */
package com.tallanor.amazon;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;

import java.util.EnumSet;

public class AxAmazonGameCircle {

	private static AxAmazonGameCircle sInstance = null;

	private Context mContext;
	private Activity mActivity;
	private AmazonGamesClient mClient = null;

	/**
	 * mClient stays null until the service reports ready, and stays null after a not-ready report,
	 * so the static calls keep doing nothing in that case.
	 */
	private AmazonGamesCallback mCallback = new AmazonGamesCallback() {
		@Override
		public void onServiceReady(AmazonGamesClient client) {
			Log.d("AX", "GameCircle service ready");
			mClient = client;
		}

		@Override
		public void onServiceNotReady(AmazonGamesStatus status) {
			Log.e("AX", "GameCircle service not ready:" + status);
		}
	};

	public static void initialize(Context cont, Activity act) {
		if (sInstance == null)
			sInstance = new AxAmazonGameCircle(cont, act);
	}

	private AxAmazonGameCircle(Context cont, Activity act) {
		mContext = cont;
		mActivity = act;
		Start();
	}

	private void Start() {
		try {
			// A failure here is only logged, which leaves mClient null; a later Resume retries
			// because it restarts whenever mClient is null.
			AmazonGamesClient.initialize(mActivity, mCallback, EnumSet.of(AmazonGamesFeature.Leaderboards, AmazonGamesFeature.Achievements));
		} catch (Exception e) {
			Log.e("AX", "GameCircle initialize exception:" + e.toString());
		}
	}

	public static void SubmitLeaderboardEvent(String board, int score) {
		if (sInstance == null || sInstance.mClient == null) return;
		Log.d("AX", "GameCircle score " + board + ":" + score);
		sInstance.mClient.getLeaderboardsClient().submitScore(board, score);
	}

	public static void SubmitAchievementEvent(String id, float percent) {
		if (sInstance == null || sInstance.mClient == null) return;
		Log.d("AX", "GameCircle achievement " + id + ":" + percent);
		sInstance.mClient.getAchievementsClient().updateProgress(id, percent);
	}

	public static void ShowAchievements() {
		if (sInstance == null || sInstance.mClient == null) return;
		sInstance.mClient.getAchievementsClient().showAchievementsOverlay();
	}

	public static void ShowLeaderboards() {
		if (sInstance == null || sInstance.mClient == null) return;
		sInstance.mClient.getLeaderboardsClient().showLeaderboardsOverlay();
	}

	public static void Pause() {
		if (sInstance == null) return;
		// mClient is cleared along with the release, so the static calls stop using the released
		// client and Resume knows to start again.
		AmazonGamesClient.release();
		sInstance.mClient = null;
	}

	public static void Resume() {
		if (sInstance == null) return;
		if (sInstance.mClient == null) sInstance.Start();
	}
}

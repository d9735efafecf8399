/*
 * Signs the player in to Google Play Games and forwards scores, achievement progress, leaderboard
 * and achievement screens, friend invites and a +1 button. A single instance built on the first
 * initialize holds the API client, and every static call returns early until it exists, most of
 * them also until the client is connected. Sign-in problems that have a resolution are resolved
 * through an activity started with RC_SIGN_IN, and the activity must pass its results to
 * onActivityResultHook, which reconnects after a granted sign-in and reports invited players to
 * the engine.
 */
package com.tallanor.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.PlusOneButton;
import com.tallanor.advertising.AxDirectTap;
import com.tallanor.axcore.AXJNILib;

import java.util.ArrayList;

public class AxGooglePlayGames {

	private static final int RC_SIGN_IN = 9001;
	private static final int RC_SHOW_SCREEN = 9002;
	private static final int RC_INVITE = 9003;
	private static final int RC_PLUS_ONE = 9004;

	private static AxGooglePlayGames sInstance = null;

	private Context mContext;
	private Activity mActivity;
	private RelativeLayout Layout;
	private GoogleApiClient mClient;
	private PlusOneButton mPlusOne = null;
	/**
	 * Set while a sign-in resolution activity is open, so a second failure or a Signin call does
	 * not start another one.
	 */
	private boolean mResolving = false;

	public static void initialize(Context ctx, Activity act, RelativeLayout layout) {
		if (sInstance == null)
			sInstance = new AxGooglePlayGames(ctx, act, layout);
	}

	private AxGooglePlayGames(Context ctx, Activity act, RelativeLayout layout) {
		mContext = ctx;
		mActivity = act;
		Layout = layout;

		mClient = new GoogleApiClient.Builder(ctx, new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				Player p = Games.Players.getCurrentPlayer(mClient);
				if (p == null) return;
				Log.d("AX", "GOOGLEPLAYGAMES SIGNIN:" + p.getDisplayName() + " uid:" + p.getPlayerId());
				// The field between display name and player id is left empty, so a player Ann with
				// id 42 gives RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES,Ann,,42).
				AXJNILib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES," + p.getDisplayName() + ",," + p.getPlayerId() + ")");
			}

			@Override
			public void onConnectionSuspended(int cause) {
				Log.d("AX", "GOOGLEPLAYGAMES connection suspended:" + cause);
			}
		}, new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				Log.e("AX", "GOOGLEPLAYGAMES connection failed:" + result.getErrorCode());
				if (mResolving || !result.hasResolution()) return;
				try {
					mResolving = true;
					result.startResolutionForResult(mActivity, RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					mResolving = false;
					mClient.connect();
				}
			}
		}).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
	}

	public static void Signin() {
		if (sInstance == null) return;
		if (sInstance.mResolving || sInstance.mClient.isConnected()) return;
		sInstance.mClient.connect();
	}

	/**
	 * Answers true when the request code is one this class started, so the caller knows the result
	 * is handled; only sign-in and invite results lead to any action.
	 */
	public static boolean onActivityResultHook(int requestCode, int resultCode, Intent data) {
		if (sInstance == null) return false;

		if (requestCode == RC_SIGN_IN) {
			sInstance.mResolving = false;
			if (resultCode == Activity.RESULT_OK) sInstance.mClient.connect();
			else Log.e("AX", "GOOGLEPLAYGAMES sign-in not given:" + resultCode);
			return true;
		}
		if (requestCode == RC_INVITE) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> ids = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
				String id_out = "";
				if (ids != null) {
					// Each id is followed by a bar, so ids a and b give "a|b|"; an empty or
					// missing list sends nothing to the engine.
					for (int i = 0; i < ids.size(); i++) id_out = id_out + ids.get(i) + "|";
				}
				if (id_out.length() > 0) {
					Log.d("AX", "GOOGLEPLAYGAMES INVITED FRIENDS:" + id_out);
					AXJNILib.postAxScript("RunMacro(SOCIAL_RESPONSE,0,GOOGLEPLAYGAMES,INVITED_FRIENDS," + id_out + ")");
				}
			}
			return true;
		}
		return requestCode == RC_SHOW_SCREEN || requestCode == RC_PLUS_ONE;
	}

	public static void SubmitLeaderboardEvent(String board, int score) {
		if (sInstance == null || !sInstance.mClient.isConnected()) return;
		Games.Leaderboards.submitScore(sInstance.mClient, board, score);
	}

	public static void SubmitAchievementEvent(String id, float percent) {
		if (sInstance == null || !sInstance.mClient.isConnected()) return;
		// At 100 or more the achievement is unlocked; below that the whole part becomes the step
		// count, so 42.7 sets 42 steps and 0.5 sets nothing.
		if (percent >= 100.0f) Games.Achievements.unlock(sInstance.mClient, id);
		else if ((int) percent > 0) Games.Achievements.setSteps(sInstance.mClient, id, (int) percent);
	}

	public static void ShowAchievements() {
		if (sInstance == null || !sInstance.mClient.isConnected()) return;
		sInstance.mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(sInstance.mClient), RC_SHOW_SCREEN);
	}

	public static void ShowLeaderboards(String board) {
		if (sInstance == null || !sInstance.mClient.isConnected()) return;
		Intent i;
		if (board == null || board.length() == 0) i = Games.Leaderboards.getAllLeaderboardsIntent(sInstance.mClient);
		else i = Games.Leaderboards.getLeaderboardIntent(sInstance.mClient, board);
		sInstance.mActivity.startActivityForResult(i, RC_SHOW_SCREEN);
	}

	public static void ShowPlusOneButton(int align, String link) {
		if (sInstance == null) return;
		try {
			// An existing button is taken out of the layout before being added again, since a view
			// that already has a parent cannot be added a second time.
			if (sInstance.mPlusOne == null) sInstance.mPlusOne = new PlusOneButton(sInstance.mActivity);
			else sInstance.Layout.removeView(sInstance.mPlusOne);
			sInstance.mPlusOne.initialize(link, RC_PLUS_ONE);
			sInstance.Layout.addView(sInstance.mPlusOne, AxDirectTap.GetAlignment(align, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			Log.e("AX", "GOOGLEPLAYGAMES ShowPlusOneButton exception:" + e.toString());
		}
	}

	public static void RemovePlusOneButton() {
		if (sInstance == null || sInstance.mPlusOne == null) return;
		sInstance.Layout.removeView(sInstance.mPlusOne);
		sInstance.mPlusOne = null;
	}

	public static void InviteFriends() {
		if (sInstance == null || !sInstance.mClient.isConnected()) return;
		// The picker asks for between one and seven opponents; the chosen ids come back through
		// onActivityResultHook under RC_INVITE.
		sInstance.mActivity.startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(sInstance.mClient, 1, 7), RC_INVITE);
	}
}

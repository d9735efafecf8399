/*
 * Checks the game-service commands that AxHub's start-up brings in: GameCircle scores and
 * achievements, Google Play Games sign-in, scores, screens and invites, and the +1 button. Engine
 * command 11 carries each command name with its two string arguments. Results are read back from
 * the service libraries' static state and from the posted scripts.
 */
package com.tallanor.magicwords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.PlusOneButton;
import com.tallanor.advertising.AxHub;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class AxGameServicesTest extends AxTestHost {

	@Test
	public void gameCircleTakesScoresAndAchievementsOnlyWhileItsServiceIsReady() throws Exception {
		startWithHub();
		// Stopping the activity takes GameCircle out of service, so a score sent now is dropped
		// and the board still reads -1.
		controller.windowFocusChanged(false).pause().stop();
		command("LEADERBOARD", "gc_board", "5");
		assertEquals(-1, LeaderboardsClient.getBestScore("gc_board"));

		// After restart, resume and refocus, and once the looper has run, scores, achievement
		// progress and the achievements overlay all go through.
		controller.restart().resume().windowFocusChanged(true);
		idle();
		command("LEADERBOARD", "gc_board", "7");
		command("ACHIEVEMENT", "gc_medal", "50");
		command("SHOW_ACHIEVEMENTS", "GAMECIRCLE", "");
		assertEquals(7, LeaderboardsClient.getBestScore("gc_board"));
		assertEquals(50f, AchievementsClient.getProgress("gc_medal"), 0f);
		assertEquals(1, AchievementsClient.getOverlaysShown());
	}

	@Test
	public void googleSignsInThroughTheResolutionThenTakesScoresScreensAndInvites() throws Exception {
		// Clears the client's static state from earlier tests and sets the player that sign-in
		// will report.
		GoogleApiClient.reset();
		Players.setCurrentPlayer(new Player("p7", "Zed"));
		startWithHub();
		command("LEADERBOARD", "gp_board", "5");
		// Before sign-in, a Google score is dropped.
		assertEquals(-1, Leaderboards.getBestScore("gp_board"));

		command("SOCIAL_SIGNIN", "GOOGLEPLAYGAMES", "");
		// Sign-in starts an activity for result, and answering it with RESULT_OK completes the
		// connection.
		ShadowActivity.IntentForResult signIn = shadowOf(core).getNextStartedActivityForResult();
		core.onActivityResult(signIn.requestCode, Activity.RESULT_OK, null);
		idle();
		// The sign-in macro carries the player's display name and id, with an empty field between
		// them.
		assertTrue(posted("RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES,Zed,,p7)"));

		command("LEADERBOARD", "gp_board", "9");
		command("ACHIEVEMENT", "gp_medal", "100");
		assertEquals(9, Leaderboards.getBestScore("gp_board"));
		assertTrue(Achievements.isUnlocked("gp_medal"));
		command("SHOW_ACHIEVEMENTS", "GOOGLEPLAYGAMES", "");
		assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, shadowOf(core).getNextStartedActivityForResult().intent.getAction());

		command("INVITE_FRIENDS", "GOOGLEPLAYGAMES", "Join me");
		ShadowActivity.IntentForResult invite = shadowOf(core).getNextStartedActivityForResult();
		// Invite results arrive as player ids in the result intent. Each id is followed by a bar
		// in the macro, so a and b give a|b|.
		Intent chosen = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList("a", "b")));
		core.onActivityResult(invite.requestCode, Activity.RESULT_OK, chosen);
		assertTrue(posted("RunMacro(SOCIAL_RESPONSE,0,GOOGLEPLAYGAMES,INVITED_FRIENDS,a|b|)"));
		// A request code that AxHub did not start is not handled, and the call returns false.
		assertFalse(AxHub.onActivityResultHook(1234, Activity.RESULT_OK, null));
	}

	@Test
	public void plusOneButtonIsAddedAtItsAlignmentAndRemoved() throws Exception {
		startWithHub();
		// Alignment 9 puts the button at the bottom right, added as the layout's last child with
		// the like URL.
		command("SHOW_LIKE_BUTTON", "GOOGLEPLAYGAMES", "9");
		PlusOneButton plusOne = (PlusOneButton) core.Layout.getChildAt(core.Layout.getChildCount() - 1);
		int[] rules = ((RelativeLayout.LayoutParams) plusOne.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_RIGHT]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_BOTTOM]);
		assertEquals("https://example.com/like", plusOne.getUrl());

		command("HIDE_LIKE_BUTTON", "GOOGLEPLAYGAMES", "");
		// Hiding the button detaches it from its parent.
		assertNull(plusOne.getParent());
	}
}

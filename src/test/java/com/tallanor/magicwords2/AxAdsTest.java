/*
 * Robolectric tests that send ad commands through the running activity and check what results:
 * views in the ad layout, dialogs shown, activities started, events logged to Flurry and scripts
 * posted to the engine. They cover banner show, hide and restore across stop and restart, backfill
 * to the next provider on no fill, the effect of ads being bought off, house ARB ads, fullscreen
 * and rewarded video, offer walls with credit delivery, analytics, and dropped bad commands.
 */
package com.tallanor.magicwords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.jirbo.adcolony.AdColony;
import com.tallanor.advertising.AxAmazonAds;
import com.tallanor.advertising.AxHub;
import com.tallanor.axcore.AXJNILib;
import com.tallanor.axengine.AxEngineStandIn;

import net.metaps.sdk.Factory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

public class AxAdsTest extends AxTestHost {

	/**
	 * Returns the first child of the ad layout that is of the given type, or null when the layout
	 * holds none.
	 */
	View shown(Class<?> type) {
		for (int i = 0; i < core.Layout.getChildCount(); i++) {
			if (type.isInstance(core.Layout.getChildAt(i))) return core.Layout.getChildAt(i);
		}
		return null;
	}

	/**
	 * Counts exact matches among the recorded engine scripts, so a test can check that a script
	 * was posted once and not repeated.
	 */
	int arbScripts(String script) {
		return Collections.frequency(AxEngineStandIn.scripts, script);
	}

	@Test
	public void bannerIsShownHiddenAndShownAgainAfterAStop() throws Exception {
		startWithHub();
		command("SHOW_BANNER", "6", "");
		assertTrue(shown(com.google.android.gms.ads.AdView.class).isShown());
		command("HIDE_BANNER", "", "");
		assertNull(shown(com.google.android.gms.ads.AdView.class));

		command("SHOW_BANNER", "6", "");
		// Stopping the activity takes the banner off the layout; after restart and idling the same
		// banner comes back because SHOW_BANNER was the last banner command.
		controller.windowFocusChanged(false).pause().stop();
		assertNull(shown(com.google.android.gms.ads.AdView.class));
		controller.restart().resume().windowFocusChanged(true);
		idle();
		assertTrue(shown(com.google.android.gms.ads.AdView.class).isShown());

		command("HIDE_BANNER", "", "");
		// After HIDE_BANNER the same stop and restart cycle must leave no banner view behind.
		controller.windowFocusChanged(false).pause().stop().restart().resume().windowFocusChanged(true);
		idle();
		assertNull(shown(com.google.android.gms.ads.AdView.class));
	}

	@Test
	public void bannerBackfillsToTheNextProviderOnNoFill() throws Exception {
		startWithHub();
		// No-fill is a static setting on AdView, so it is switched off again at the end to keep it
		// from leaking into other tests.
		com.google.android.gms.ads.AdView.setNoFill(true);
		command("SHOW_BANNER", "6", "");
		assertNull(shown(com.google.android.gms.ads.AdView.class));
		command("SHOW_BANNER", "6", "");
		// The second request, after AdMob found no fill, is answered by the Amazon layout.
		assertTrue(shown(com.amazon.device.ads.AdLayout.class).isShown());
		com.google.android.gms.ads.AdView.setNoFill(false);
	}

	@Test
	public void aFailedRefreshTakesTheBannerOffAndAnAvailabilityPollKeepsTheShownOne() throws Exception {
		startWithHub();
		command("SHOW_BANNER", "6", "");
		com.google.android.gms.ads.AdView.setNoFill(true);
		// Idling 31 seconds lets a refresh happen while AdMob has no fill, after which no AdMob
		// banner is left in the layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		command("SHOW_BANNER", "6", "");
		com.google.android.gms.ads.AdView.setNoFill(false);
		assertNull(shown(com.google.android.gms.ads.AdView.class));

		command("SHOW_BANNER", "6", "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// After the next 31 seconds Amazon still reports a 320x50 ad, and the Amazon banner stays
		// shown once the looper is idled.
		assertTrue(AxAmazonAds.Has320x50Ad());
		idle();
		assertTrue(shown(com.amazon.device.ads.AdLayout.class).isShown());
	}

	@Test
	public void adsBoughtOffDropTheBanner() throws Exception {
		// The global value is set before startup, so the banner request is refused from the start.
		AXJNILib.SetGlobalValue("AdsBeenBoughtOff", "TRUE");
		startWithHub();
		command("SHOW_BANNER", "6", "");
		assertNull(shown(com.google.android.gms.ads.AdView.class));
	}

	@Test
	public void houseAdsAreShownAndHiddenOnceWhenArbIsTheBannerProvider() throws Exception {
		// Sets the hub's answer so ARB comes before ADMOB for banners and Flurry runs at startup.
		hubAnswer = "[* BANNER:ARB|ADMOB STARTUP:FLURRY]";
		startWithHub();
		command("SHOW_BANNER", "6", "");
		command("SHOW_300x250", "5", "");
		assertTrue(posted("RunMacro(ARBADS,0,SHOW,300x50,6)"));
		assertTrue(posted("RunMacro(ARBADS,0,SHOW,300x250,5)"));

		command("HIDE_BANNER", "", "");
		command("HIDE_ALL_ADS", "", "");
		// HIDE_BANNER hides the ARB banner and HIDE_ALL_ADS must not hide it a second time, so
		// each hide script appears exactly once.
		assertEquals(1, arbScripts("RunMacro(ARBADS,0,HIDE,300x50)"));
		assertEquals(1, arbScripts("RunMacro(ARBADS,0,HIDE,300x250)"));
		assertFalse(posted("AddDynInt(AX_SPONSORPAY,1)"));

		AxHub.Backfill300x250();
		AxHub.Backfill300x250();
		command("SHOW_300x250", "5", "");
		// After the two backfill calls, a new 300x250 request posts the ARB show script again,
		// making two in total.
		assertEquals(2, arbScripts("RunMacro(ARBADS,0,SHOW,300x250,5)"));
	}

	@Test
	public void fullscreenBackfillsToFlurryAndTheExitScreenShows() throws Exception {
		startWithHub();
		command("SHOW_FULLSCREEN", "", "");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		command("SHOW_EXIT_SCREEN", "", "");
		// The exit screen opens a second dialog, counted together with the fullscreen one.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rewardedVideoIsShownWhileViewsAreLeftAndBackfillsWhenNoneAre() throws Exception {
		startWithHub();
		// The zone set with 2 lets the video play and post its reward of 25; set again with 0 it
		// must post nothing.
		AdColony.setZone("zone-placeholder", true, 2, 25);
		command("SHOW_INCENTIVE_VIDEO", "", "");
		assertTrue(posted("RunMacro(EARNEDCURRENCYPIPE2,0,25)"));

		// Scripts are cleared between the two requests so the second check looks only at what the
		// second request posted.
		AxEngineStandIn.scripts.clear();
		AdColony.setZone("zone-placeholder", true, 0, 25);
		command("SHOW_INCENTIVE_VIDEO", "", "");
		assertFalse(posted("RunMacro(EARNEDCURRENCYPIPE2,0,25)"));
	}

	@Test
	public void offerWallsAreChosenByNameAndMetapsCreditReachesTheEngine() throws Exception {
		startWithHub();
		command("SHOW_OFFERWALL", "TRIALPAY", "");
		assertEquals("com.trialpay.android.OFFER_WALL", shadowOf(core).getNextStartedActivity().getAction());
		command("SHOW_OFFERWALL", "", "");
		assertEquals("net.metaps.sdk.OFFER_WALL", shadowOf(core).getNextStartedActivity().getAction());
		// An empty name starts the metaps offer wall and then the SponsorPay one, in that order.
		assertEquals("com.sponsorpay.sdk.android.OFFER_WALL", shadowOf(core).getNextStartedActivity().getAction());

		Factory.credit(50);
		idle();
		assertTrue(posted("RunMacro(EARNEDCURRENCYPIPE2,0,50)"));

		controller.windowFocusChanged(false).pause().stop();
		// Credit arriving while the activity is stopped must not be posted yet.
		Factory.credit(30);
		idle();
		assertFalse(posted("RunMacro(EARNEDCURRENCYPIPE2,0,30)"));
		controller.restart().resume().windowFocusChanged(true);
		idle();
		command("REQUEST_NEW_COINS", "", "");
		// After restart, REQUEST_NEW_COINS delivers the held credit of 30 exactly once.
		assertEquals(1, arbScripts("RunMacro(EARNEDCURRENCYPIPE2,0,30)"));
	}

	@Test
	public void analyticEventsReachFlurry() throws Exception {
		startWithHub();
		command("ANALYTIC_EVENT", "LEVEL_DONE", "");
		assertTrue(FlurryAgent.getLoggedEvents().contains("LEVEL_DONE"));
	}

	@Test
	public void unknownCommandsAndBadNumbersAreDropped() throws Exception {
		startWithHub();
		command("NO_SUCH_COMMAND", "", "");
		// "bottom" is not a number, so this request is dropped; the valid request that follows
		// still shows the banner.
		command("SHOW_BANNER", "bottom", "");
		assertNull(shown(com.google.android.gms.ads.AdView.class));
		command("SHOW_BANNER", "6", "");
		assertTrue(shown(com.google.android.gms.ads.AdView.class).isShown());
	}
}

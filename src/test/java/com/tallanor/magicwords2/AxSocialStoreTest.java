/*
 * Checks the social and store commands. On the Facebook side it covers sign-in, user and friend
 * data, invites, feed posts and sign-out. For Google Play and Amazon it covers item data and
 * purchases, where only a paid purchase posts the MicroTransaction macro. Some Amazon answers
 * arrive from a background task, so those checks wait with eventually().
 */
package com.tallanor.magicwords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.util.IabHelper;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.tallanor.axengine.AxEngineStandIn;
import com.tallanor.commandQue.AxCommandQue;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

public class AxSocialStoreTest extends AxTestHost {

	/**
	 * The script posted when a purchase of the gems item completes.
	 */
	static final String PURCHASED = "RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,gems,PURCHASED,1)";

	/** Waits (bounded) for a script that a background task posts. */
	static boolean eventually(String script) throws InterruptedException {
		// Checks up to 100 times, 50 ms apart, idling the main looper each round so posted work
		// can run.
		for (int i = 0; i < 100 && !posted(script); i++) {
			Thread.sleep(50);
			idle();
		}
		return posted(script);
	}

	@Test
	public void facebookSignsInAnswersUserDataInvitesPostsAndSignsOut() throws Exception {
		Session.reset();
		// Names and places contain commas and parentheses, and the posted macros drop them. So Ann
		// (Jo), Lee becomes Ann Jo Lee, and Paris, FR becomes Paris FR.
		Request.setUser(new GraphUser("42", "Ann (Jo), Lee", "Paris, FR"));
		Request.setFriends(Arrays.asList(new GraphUser("7", "Bob, Jr.", "Oslo (NO)")));
		startWithHub();
		command("GETUSERDATA", "", "");
		// User data is not answered before sign-in.
		assertFalse(posted("RunMacro(FB_RESPONSE,0,USERDATA,Ann Jo Lee,42,,Paris FR)"));

		command("SOCIAL_SIGNIN", "FACEBOOK", "");
		idle();
		// Signing in posts the friend data, with Bob, Jr. and Oslo (NO) cleaned to Bob Jr. and
		// Oslo NO.
		assertTrue(posted("RunMacro(FB_RESPONSE,0,FRIENDDATA,Bob Jr.,7,,Oslo NO)"));
		command("GETUSERDATA", "", "");
		idle();
		// Once signed in, GETUSERDATA is answered, and the sign-in macro carries the name and the
		// id.
		assertTrue(posted("RunMacro(FB_RESPONSE,0,USERDATA,Ann Jo Lee,42,,Paris FR)"));
		assertTrue(posted("RunMacro(SOCIAL_SIGNIN,0,FACEBOOK,Ann Jo Lee,,42)"));

		WebDialog.setInvitedFriends("7", "8");
		command("INVITE_FRIENDS", "FACEBOOK", "Join me");
		idle();
		// The invited ids come back joined, each followed by a bar.
		assertTrue(posted("RunMacro(FB_RESPONSE,0,INVITED_FRIENDS,7|8|)"));
		WebDialog.setPostId("post-1");
		command("POST", "Title", "Message");
		idle();
		assertTrue(posted("RunMacro(FB_RESPONSE,0,FEED)"));
		command("SOCIAL_SIGNOUT", "FACEBOOK", "");
		// Signing out posts DEAUTHORIZED.
		assertTrue(posted("RunMacro(FB_RESPONSE,0,DEAUTHORIZED)"));
	}

	@Test
	public void googlePlayItemDataAndPurchasesStayUnpaidUnlessPaid() {
		IabHelper.reset();
		IabHelper.addItem("gems", "$1", "Gems", "A bag");
		start();
		// Items are given as a bar-separated list, and the unknown one gets no price.
		command("ITEM_DATA", "gems|missing", "");
		assertTrue(posted("RunMacro(AxItemDef,0,gems,$1,Gems,A bag)"));
		assertTrue(posted("AddDynString(PRICE_gems,$1)"));
		assertFalse(posted("AddDynString(PRICE_missing,null)"));

		command("PURCHASE", "gems", "");
		ShadowActivity.IntentForResult store = shadowOf(core).getNextStartedActivityForResult();
		// A RESULT_OK from the store is not enough: no purchase macro is posted until the item is
		// marked paid.
		core.onActivityResult(store.requestCode, Activity.RESULT_OK, null);
		idle();
		assertFalse(posted(PURCHASED));

		IabHelper.setPaid("gems", true);
		command("PURCHASE", "gems", "");
		store = shadowOf(core).getNextStartedActivityForResult();
		core.onActivityResult(store.requestCode, Activity.RESULT_OK, null);
		idle();
		assertTrue(posted(PURCHASED));
	}

	@Test
	public void amazonItemDataAndPurchasesStayUnpaidUnlessPaid() throws Exception {
		PurchasingManager.reset();
		PurchasingManager.addItem("gems", Item.ItemType.CONSUMABLE, "$1", "Gems", "A bag");
		start();
		// The command queue is rebuilt with 1 as its first argument before the Amazon commands
		// run.
		core.mCmdQue = new AxCommandQue(1, core, core.Layout, core);
		command("ITEM_DATA", "gems|missing", "");
		assertTrue(eventually("RunMacro(AxItemDef,0,gems,$1,Gems,A bag)"));
		assertTrue(posted("AddDynString(PRICE_gems,$1)"));

		command("PURCHASE", "gems", "");
		// The first purchase, made while unpaid, posts nothing. The second, paid purchase posts
		// the macro exactly once.
		PurchasingManager.setPaid("gems", true);
		command("PURCHASE", "gems", "");
		assertTrue(eventually(PURCHASED));
		assertEquals(1, Collections.frequency(AxEngineStandIn.scripts, PURCHASED));
	}
}

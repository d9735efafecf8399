/*
 * Takes the engine's ad, social, store and quit commands, moves each onto the main thread and
 * dispatches it by name to the ad hub, Facebook, or the Google or Amazon store. The store type
 * chosen at construction decides which billing path item-data and purchase requests take, and
 * store results go back to the engine as posted scripts. Banner requests are remembered so a later
 * RESTORE_CONTEXT can show the same banner again, and AdsBeenBoughtOff, settable from outside,
 * stops the paid ad formats from being shown.
 */
package com.tallanor.commandQue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.tallanor.advertising.AxFacebook;
import com.tallanor.advertising.AxHub;
import com.tallanor.advertising.AxMoga;
import com.tallanor.amazon.AxAmazonIAP;
import com.tallanor.axcore.AXJNILib;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Hands the engine's ad, social, game-service and store commands (engine command 11) and its quit
 * command (49) on to the classes that carry them out. The renderer calls in on the GL thread, so
 * the work is posted to the main thread, where views may be added and activities started.
 */
public class AxCommandQue
{
	public String InitScript = "";
	public boolean AdsBeenBoughtOff = false;
	public IabHelper mHelper;

	static final int PURCHASE_REQUEST_CODE = 10001;

	private int mStoreType;
	private Context mContext;
	private RelativeLayout Layout;
	private Activity mActivity;
	private Handler m_handler;

	// The last banner that SHOW_BANNER asked for, shown again by RESTORE_CONTEXT
	private boolean m_bannerShown = false;
	private int m_bannerAlign = 0;

	/**
	 * storeType 1 selects Amazon in-app purchasing; any other value sets up Google billing through
	 * mHelper, which is built in both cases.
	 */
	public AxCommandQue(int storeType, Context context, RelativeLayout layout, Activity activity)
	{
		mStoreType = storeType;
		mContext = context;
		Layout = layout;
		mActivity = activity;
		// Bound to the main looper, so every posted Runnable runs on the UI thread whichever
		// thread called in.
		m_handler = new Handler(Looper.getMainLooper());

		String base64EncodedPublicKey = AXJNILib.GetPackageResourceByName(activity, "Base64EncodedPublicKey");
		mHelper = new IabHelper(context, base64EncodedPublicKey);

		if(mStoreType == 1)
		{
			AxAmazonIAP.initialize(context, activity);
		}
		else
		{
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if(result.isSuccess())
						Log.d("AX", "In-app billing setup done");
					else
						Log.e("AX", "In-app billing setup failed:" + result.getMessage());
				}
			});
		}
	}

	public void FcQuitNow()
	{
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.finish();
			}
		});
	}

	/**
	 * A NumberFormatException from a badly formed number drops only that one command and is
	 * logged; the handler keeps running for the next ones.
	 */
	public void AdControlQue(final String command, final String str2, final String str3)
	{
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					RunCommand(command, str2, str3);
				} catch (NumberFormatException e) {
					Log.e("AX", "Bad number in ad command:" + command + " " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Reads the AX_LINK_LIKE meta-data from the manifest; any failure, such as no meta-data
	 * bundle, gives an empty string instead of an exception.
	 */
	private String GetLikeLink()
	{
		try {
			return mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.tallanor.AX_LINK_LIKE");
		} catch (Exception e) {
			Log.e("AX", "Failed to load meta-data AX_LINK_LIKE: " + e.getMessage());
			return "";
		}
	}

	/**
	 * Names are matched with compareToIgnoreCase, so "show_banner" and "SHOW_BANNER" take the same
	 * branch; a name that matches none is only logged.
	 */
	private void RunCommand(String command, String str2, String str3)
	{
		if(command.compareToIgnoreCase("RESTORE_CONTEXT") == 0)
		{
			if(AdsBeenBoughtOff == false && m_bannerShown == true)
				AxHub.Show300x50(m_bannerAlign);
		}
		else if(command.compareToIgnoreCase("ONMOGA_INIT") == 0)
		{
			AxMoga.Resume();
		}
		else if(command.compareToIgnoreCase("PRELOAD_BANNER_SERVICES") == 0)
		{
			AxHub.PreloadBannerServices();
		}
		else if(command.compareToIgnoreCase("SHOW_BANNER") == 0)
		{
			if(AdsBeenBoughtOff == true) return;
			// The align is parsed before the flag is set, so a bad number such as "bottom" leaves
			// the remembered banner state as it was.
			m_bannerAlign = Integer.parseInt(str2);
			m_bannerShown = true;
			AxHub.Show300x50(m_bannerAlign);
		}
		else if(command.compareToIgnoreCase("HIDE_BANNER") == 0)
		{
			// Clearing the flag keeps RESTORE_CONTEXT from bringing the banner back after it was
			// hidden.
			m_bannerShown = false;
			AxHub.Hide300x50();
		}
		else if(command.compareToIgnoreCase("SHOW_300x250") == 0)
		{
			if(AdsBeenBoughtOff == true) return;
			AxHub.Show320x250(Integer.parseInt(str2));
		}
		else if(command.compareToIgnoreCase("HIDE_300x250") == 0)
		{
			AxHub.Hide300x250();
		}
		else if(command.compareToIgnoreCase("HIDE_ALL_ADS") == 0)
		{
			AxHub.HideAllAds();
		}
		else if(command.compareToIgnoreCase("SHOW_FULLSCREEN") == 0)
		{
			if(AdsBeenBoughtOff == true) return;
			AxHub.showFullscreen();
		}
		else if(command.compareToIgnoreCase("SHOW_EXIT_SCREEN") == 0)
		{
			if(AdsBeenBoughtOff == true) return;
			AxHub.ShowUnIncentiveFullscreen();
		}
		else if(command.compareToIgnoreCase("SHOW_INCENTIVE_VIDEO") == 0)
		{
			// This one and the offerwall are not gated by AdsBeenBoughtOff, unlike the banner,
			// 300x250, fullscreen and exit-screen branches.
			AxHub.showIncentiveVideo();
		}
		else if(command.compareToIgnoreCase("SHOW_OFFERWALL") == 0)
		{
			// A null or empty name opens the offer wall without naming a provider; any other
			// string is passed on as the provider name.
			if(str2 == null || str2.length() == 0)
				AxHub.ShowOfferwall();
			else
				AxHub.ShowOfferwall(str2);
		}
		else if(command.compareToIgnoreCase("REQUEST_NEW_COINS") == 0)
		{
			AxHub.RequestNewCoins();
		}
		else if(command.compareToIgnoreCase("ANALYTIC_EVENT") == 0)
		{
			AxHub.AnalyticEvent(str2);
		}
		else if(command.compareToIgnoreCase("LEADERBOARD") == 0)
		{
			AxHub.LeaderboardEvent(str2, Integer.parseInt(str3));
		}
		else if(command.compareToIgnoreCase("ACHIEVEMENT") == 0)
		{
			AxHub.AchievementEvent(str2, Float.parseFloat(str3));
		}
		else if(command.compareToIgnoreCase("SHOW_ACHIEVEMENTS") == 0)
		{
			AxHub.ShowAchievements(str2);
		}
		else if(command.compareToIgnoreCase("SHOW_LEADERBOARDS") == 0)
		{
			AxHub.ShowLeaderboards(str2, str3);
		}
		else if(command.compareToIgnoreCase("SHOW_LIKE_BUTTON") == 0)
		{
			AxHub.ShowLikeButton(str2, Integer.parseInt(str3), GetLikeLink());
		}
		else if(command.compareToIgnoreCase("HIDE_LIKE_BUTTON") == 0)
		{
			AxHub.HideLikeButton(str2);
		}
		else if(command.compareToIgnoreCase("SOCIAL_SIGNIN") == 0)
		{
			AxHub.SocialSignin(str2);
		}
		else if(command.compareToIgnoreCase("SOCIAL_SIGNOUT") == 0)
		{
			AxHub.SocialSignout(str2);
		}
		else if(command.compareToIgnoreCase("INVITE_FRIENDS") == 0)
		{
			AxHub.ShowInviteFriendsList(str2, str3);
		}
		else if(command.compareToIgnoreCase("GETUSERDATA") == 0)
		{
			AxFacebook.GetUserData();
		}
		else if(command.compareToIgnoreCase("GETALLUSERDATA") == 0)
		{
			AxFacebook.GetAllUserData();
		}
		else if(command.compareToIgnoreCase("POST") == 0)
		{
			AxFacebook.postMessageToWall(str2, str3);
		}
		else if(command.compareToIgnoreCase("ITEM_DATA") == 0)
		{
			RequestItemData(str2);
		}
		else if(command.compareToIgnoreCase("PURCHASE") == 0)
		{
			RequestPurchase(str2);
		}
		else
		{
			Log.e("AX", "Unsupported ad command:" + command);
		}
	}

	private void RequestItemData(String skus)
	{
		final List<String> skuList = new ArrayList<String>();
		// The bar is escaped because split takes a regular expression; empty pieces are skipped,
		// so "gold|gems||" gives [gold, gems].
		for(String sku : skus.split("\\|"))
		{
			if(sku.length() > 0) skuList.add(sku);
		}

		if(mStoreType == 1)
		{
			// The LinkedHashSet drops repeated SKUs while keeping the order in which they were
			// asked for.
			AxAmazonIAP.RequestItemData(new LinkedHashSet<String>(skuList));
			return;
		}

		// The true flag asks for item details as well as owned purchases; SKUs the store returns
		// no details for are skipped in the loop below.
		mHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if(!result.isSuccess())
				{
					Log.e("AX", "Item data failed:" + result.getMessage());
					return;
				}
				for(String sku : skuList)
				{
					SkuDetails details = inventory.getSkuDetails(sku);
					if(details == null) continue;
					// Each SKU gives two scripts: an AxItemDef macro with id, price, title and
					// description, and a PRICE_<sku> string holding the price.
					AXJNILib.postAxScript("RunMacro(AxItemDef,0,"+details.getSku()+","+details.getPrice()+","+details.getTitle()+","+details.getDescription()+")");
					AXJNILib.postAxScript("AddDynString(PRICE_"+details.getSku()+","+details.getPrice()+")");
				}
			}
		});
	}

	private void RequestPurchase(String sku)
	{
		if(mStoreType == 1)
		{
			AxAmazonIAP.RequestItemPurchase(sku);
			return;
		}

		// IabHelper reports the outcome through this listener only once the activity result for
		// PURCHASE_REQUEST_CODE is handed to mHelper.
		mHelper.launchPurchaseFlow(mActivity, sku, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if(!result.isSuccess())
				{
					Log.e("AX", "Purchase not completed:" + result.getMessage());
					return;
				}
				// Only a successful purchase reaches the engine, as a PURCHASED state change for
				// that SKU; failures and cancels are only logged.
				AXJNILib.postAxScript("RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,"+purchase.getSku()+",PURCHASED,1)");
			}
		});
	}
}

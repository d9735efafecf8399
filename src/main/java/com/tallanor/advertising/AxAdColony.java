/*
 * Wraps the AdColony SDK behind static calls on one lazily built instance. The instance reads an
 * app ID and a single zone from package resources, configures the SDK with them, and registers
 * itself as the availability and reward listener. Each rewarded or fullscreen request builds a new
 * ad for that zone and shows it if it is ready; otherwise it hands off to AxHub's backfill. Earned
 * rewards go to the script layer as a macro call.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;


public class AxAdColony implements AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener
{
	private static AxAdColony sInstance = null;

	/**
	 * Only the first call builds the instance; later calls just restamp m_startTime. Every other
	 * static entry returns early until this has run.
	 */
	public static void initialize(Context ctx, RelativeLayout layout, Activity activity)
	{
		if(sInstance == null)
		{
			sInstance = new AxAdColony(ctx, layout, activity);
		}
		else
		{
			sInstance.m_startTime = System.currentTimeMillis();
		}
	}

	private Context mContext;
	private Activity mActivity;

	RelativeLayout Layout = null;

	//Adcolony
	static String adColonyID;
	/**
	 * Set by the constructor and shared by the rewarded and fullscreen ads, so it holds a value
	 * only after initialize.
	 */
	static String zone1;

	AdColonyV4VCAd v4vc_ad = null;

	boolean m_attched300x250ToView = false;
	boolean m_attched300x50ToView = false;

	boolean m_adShowNow;

	private AxAdColony(Context ctx, RelativeLayout layout, Activity activity)
	{
		//Get Resource Values
		adColonyID = AXJNILib.GetPackageResourceByName(activity, "adColonyID");
		zone1 = AXJNILib.GetPackageResourceByName(activity, "adColonyZone1");

		mContext = ctx;
		mActivity = activity;
		Layout = layout;

		m_attched300x250ToView = false;
		m_attched300x50ToView = false;

		m_adShowNow = false;


		m_startTime = System.currentTimeMillis();


		// The resources must be read before this call, because it takes the app ID and the zone
		// list. Here the list holds only zone1.
		AdColony.configure(mActivity, "version:1.0,store:google", adColonyID, new String[]{zone1});
		AdColony.addAdAvailabilityListener(this);
		AdColony.addV4VCListener(this);

		Log.d("AX", "ADCOLONY INITIALIZED");

	}


	long m_startTime;


	public static void Pause()
	{
		if(sInstance == null)
			return;
		AdColony.pause();
	}

	public static void Resume()
	{
		if(sInstance == null)
			return;

		// Uses the activity captured in the constructor, since Resume takes no arguments.
		AdColony.resume(sInstance.mActivity);

	}

	public static void postIncentiveOffer()
	{
		if( sInstance == null )
			return;

		// Builds a new rewarded ad on each call and stores it in v4vc_ad, replacing the previous
		// one. This instance is its listener, so rewards arrive in onAdColonyV4VCReward.
		sInstance.v4vc_ad = new AdColonyV4VCAd( zone1 ).withListener(sInstance).withConfirmationDialog().withResultsDialog();

		// getAvailableViews is the number of rewarded views left today: at zero or less the daily
		// cap is hit and AxHub backfills, so show() is reached only with views left and the ad ready.
		if(sInstance.v4vc_ad.getAvailableViews() <= 0)
		{
			Log.e("AX", "AdColony Daily Cap Hit, backfilling");
			AxHub.BackFillIncentiveVideo();
		}
		else if(sInstance.v4vc_ad.isReady() == false)
		{
			Log.e("AX", "AdColony ad not ready backfilling");
			AxHub.BackFillIncentiveVideo();
		}
		else
		{
			sInstance.v4vc_ad.show();
		}

	}

	public static void requestFullscreen(boolean show_ad_now)
	{
		if(sInstance == null)
			return;

		// A false argument requests and preloads nothing; only a true call builds an ad and tries
		// to show it.
		if(show_ad_now == true )
		{
			Log.e("AX", "AdColony requestFullscreen");

			AdColonyVideoAd ad = new AdColonyVideoAd(zone1).withListener(sInstance);
			if(ad.isReady() == false)
			{
				Log.e("AX", "AdColony ad not ready backfilling");
				AxHub.BackfillFullscreen();
			}
			else
			{
				ad.show();
			}
		}

	}



	public static void showFullscreen()
	{
		if(sInstance == null)
			return;

		requestFullscreen(true);
	}




	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
	{
		// Only a successful reward is forwarded, with its amount placed in the macro text: an
		// amount of 25 posts RunMacro(EARNEDCURRENCYPIPE2,0,25). A failed reward is only logged.
		if (reward.success())
		{
			Log.e("AX", "onV4VCResult success:" + reward.amount());
			AXJNILib.postAxScript("RunMacro(EARNEDCURRENCYPIPE2,0,"+reward.amount()+")");
		}
		else
		{
			Log.e("AX", "onV4VCResult failed:");
		}
	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
	{
		// This callback and the two below only log; an availability change starts no request.
		Log.e("AX","adcolony available:"+available + " zoneID:"+zone_id);
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd)
	{
		Log.e("AX","offerV4VC Finished");
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd adColonyAd)
	{
		Log.e("AX","offerV4VC Started");
	}
}

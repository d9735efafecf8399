/*
 * Opens the SponsorPay offer wall. initialize creates one instance that reads the app id and
 * security token from package resources, turns on SDK logging and sets the global value
 * SPONSORPAYACTIVE to TRUE. Each ShowOfferwall call then starts the SDK with the DEVICEUID global
 * value as the user id and launches the offer wall activity for a result from the stored Activity.
 * Calls made before initialize, or with no instance, do nothing.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.sdk.android.utils.SponsorPayLogger;

public class AxSponsorPay implements SPCurrencyServerListener
{
	/**
	 * Static and filled by the constructor, which runs only once because initialize checks
	 * sInstance.
	 */
	private static String SponsorPayAppID;
	private static String SponsorPerAppSecurityToken;

	private String SkinName = "";
	private String CurrencyName = "Gems";

	// SponsorPay
	private long Banner300x50RefreshMax = 60;
	private String InterstitialSkinName = null;
	private String InterstitialBackgroundURL = null;

	private int m_curAlignment;
	float pivotX;
	float pivotY;

	private boolean EnableLogging = true;
	/**
	 * Passed unchanged to getIntentForOfferWallActivity on every ShowOfferwall call.
	 */
	private boolean KeepOfferwallUp = false;
	private long Banner300x50RefreshMaxTS;

	View m_banner320x50;
	boolean m_attched300x50ToView;
	boolean m_show320x50now;
	private static AxSponsorPay sInstance = null;

	private Context mContext;
	private Activity mActivity;
	RelativeLayout Layout;

	static public void initialize(Context c, Activity a, RelativeLayout inLayout)
	{
		if (sInstance == null)
		{
			sInstance = new AxSponsorPay(c, a, inLayout);
		}
	}

	public AxSponsorPay(Context c, Activity a, RelativeLayout inLayout)
	{
		SponsorPayAppID = AXJNILib.GetPackageResourceByName(a, "SponsorPayAppID");
		SponsorPerAppSecurityToken = AXJNILib.GetPackageResourceByName(a, "SponsorPerAppSecurityToken");
		Banner300x50RefreshMaxTS = 0;
		m_banner320x50 = null;
		m_attched300x50ToView = false;
		m_show320x50now = false;

		mContext = c;
		mActivity = a;
		Layout = inLayout;

		// Only RuntimeException is caught, and the initialized message below is logged even after
		// a caught failure.
		try
		{
			SponsorPayLogger.enableLogging(EnableLogging);
			AXJNILib.SetGlobalValue("SPONSORPAYACTIVE", "TRUE");
		} catch (RuntimeException ex)
		{
			Log.d("AX", "Exception from Sponsorpay SDK" + ex.getMessage());
		}

		Log.d("AX", "SPONSORPAY INITIALIZED");
	}

	static public void ShowOfferwall()
	{
		if (sInstance != null)
		{
			try
			{
				// The SDK is started on every call, reading DEVICEUID at that moment, so a value
				// set after initialize is used.
				SponsorPay.start(SponsorPayAppID, AXJNILib.GetGlobalValue("DEVICEUID"), SponsorPerAppSecurityToken, sInstance.mActivity);

				Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(sInstance.mContext, sInstance.KeepOfferwallUp);

				// The result comes back to the Activity's onActivityResult under request code
				// 5689.
				sInstance.mActivity.startActivityForResult(offerWallIntent, 5689);
			} catch (RuntimeException ex)
			{
				SponsorPayLogger.e("AX", "SponsorPay SDK Exception: ", ex);
			}
		}
	}

	static public void AxStop()
	{
		if (sInstance == null)
		{
		}
	}

	static public void Resume()
	{
		if (sInstance == null)
		{
		}
	}

	static public void RequestNewCoins()
	{
		if (sInstance == null)
		{
		}
	}

	@Override
	public void onSPCurrencyServerError(CurrencyServerAbstractResponse response)
	{
	}

	@Override
	public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response)
	{
	}

}

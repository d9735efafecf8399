/*
 * Connects the Metaps offer wall and turns the rewards it reports into currency for the script
 * engine. initialize creates one instance that reads its credentials from package resources, takes
 * the end-user id from AxHub, fixes the scenario to "REWARD01" and calls Factory.initialize with
 * itself as the Receiver. ShowOfferwall launches the wall for that user and scenario, and
 * RequestNewCoins runs the SDK's install report, after which the SDK calls retrieve with earned
 * amounts. AxStop and Resume toggle the Stopped flag that retrieve checks.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tallanor.axcore.AXJNILib;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

public class AxMetaps implements Receiver
{
	private static final int SDK_MODE = 0;
	
	private static String CLIENT_ID;
	private static String APPLICATION_ID;
	private static String APPLICATION_KEY;

	private static AxMetaps sInstance = null;
	
	private Context mContext;
	private Activity mActivity;
	private String ENDUSERID = null;
	private String SCENARIO = null;
	private boolean InitializeX;

	// While stopped, earned currency is not applied
	private boolean Stopped;
	
	static public void initialize(Context c,Activity a)
	{
		if (sInstance == null)
		{
			// The instance is kept even when Factory.initialize threw, because the constructor
			// catches that exception.
			sInstance = new AxMetaps(c,a);
		}
	}

	public AxMetaps(Context c,Activity a)
	{
		CLIENT_ID = AXJNILib.GetPackageResourceByName(a, "METAPS_CLIENT_ID");
		APPLICATION_ID = AXJNILib.GetPackageResourceByName(a, "METAPS_APPLICATION_ID");
		APPLICATION_KEY = AXJNILib.GetPackageResourceByName(a, "METAPS_APPLICATION_KEY");
		mContext = c;
		mActivity = a;
		InitializeX = false;
		Stopped = false;
		ENDUSERID = AxHub.GetUniqueIdentifier();
		SCENARIO = "REWARD01";
		try
		{
			Factory.initialize(mActivity, this, CLIENT_ID, APPLICATION_ID,
					APPLICATION_KEY,
					SDK_MODE);
			Log.d("AX", "METAPS INITIALIZED");
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			Log.e("AX","Metaps Initializing Error:" + ex.getMessage());
		}
	}

	static public void ShowOfferwall()
	{
		if (sInstance != null)
		{
			Log.e("AX", "METAPS called ShowOfferwall MetapsFactory.getIntent");
			try
			{
				Factory.launchOfferWall(sInstance.mActivity,sInstance.ENDUSERID,sInstance.SCENARIO);
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
				Log.e("AX","Metaps Show offerwall Error:" + ex.getMessage());
			}
		}
	}

	static public void Resume()
	{
		if (sInstance != null)
		{
			Log.e("AX", "METAPS called Resume");
			sInstance.Stopped = false;
		}
	}

	static public void AxStop()
	{
		if (sInstance != null)
		{
			Log.e("AX", "METAPS called Stop");
			sInstance.Stopped = true;
		}
	}

	static public void RequestNewCoins()
	{
		if (sInstance != null)
		{
			Log.e("AX","Metaps new coins request");
			try
			{
				Factory.runInstallReport();
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
				Log.e("AX","Metaps request coins Error:" + ex.getMessage());
			}
		}
	}
	
	/**
	 * Logs the offer's error code and returns false to the SDK.
	 */
	public boolean finalizeOnError (Offer offer)
	{
		Log.e("AX","Metaps:errors " + offer.getErrorCode());
		return false;
	}
	
	/**
	 * Returns true when the amount was posted or is zero or less; it returns false only for a
	 * positive amount while stopped, for example Stopped true and amount 30 posts nothing and
	 * returns false.
	 */
	public boolean retrieve (int amount, Offer offer)
	{
		boolean ok = true;
		
		Log.e("AX","METAPS retrieve called:" + amount);
		
		if (amount > 0)
		{
			if (sInstance.Stopped == false)
			{
				Log.e("AX","METAPS earned currency:" + amount);
				// For example, an amount of 50 posts RunMacro(EARNEDCURRENCYPIPE2,0,50).
				AXJNILib.postAxScript("RunMacro(EARNEDCURRENCYPIPE2,0," + amount + ")");
			}
			else
			{
				Log.e("AX","METAPS earned currency not applying yet:" + amount);
				ok = false;
			}
		}
		return ok;
	}
}

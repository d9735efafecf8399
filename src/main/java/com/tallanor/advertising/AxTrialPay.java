/*
 * Opens the TrialPay offer wall. initialize reads the Vic and touchpoint resource strings into
 * static fields and sets the global value TRIALPAY to TRUE. Each ShowOfferwall call gets the
 * manager for the stored Activity, sets its sid from the DEVICEUID global value, registers the Vic
 * under the touchpoint and opens the wall for that touchpoint, logging and swallowing any
 * RuntimeException.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.trialpay.android.base.TrialpayManager;

public class AxTrialPay
{
	private static String Vic;
	private static String touchpoint;

	private static AxTrialPay sInstance = null;

	private Context mContext;
	private Activity mActivity;
	RelativeLayout Layout;

	static public void initialize(Context c, Activity a, RelativeLayout inLayout)
	{
		if (sInstance == null)
		{
			sInstance = new AxTrialPay(c, a, inLayout);
		}
	}

	public AxTrialPay(Context c, Activity a, RelativeLayout inLayout)
	{
		Vic = AXJNILib.GetPackageResourceByName(a, "TRIALPAY_Vic");
		touchpoint = AXJNILib.GetPackageResourceByName(a, "TRIALPAY_touchpoint");
		mContext = c;
		mActivity = a;
		Layout = inLayout;

		try
		{
			AXJNILib.SetGlobalValue("TRIALPAY", "TRUE");
		} catch (RuntimeException ex)
		{
			Log.d("AX", "Exception from TRIALPAY SDK" + ex.getMessage());
		}

		Log.d("AX", "TRIALPAY INITIALIZED");
	}

	static public void ShowOfferwall()
	{
		if (sInstance != null)
		{
			try
			{
				TrialpayManager manager = TrialpayManager.getInstance(sInstance.mActivity);
				// DEVICEUID is read on each call, so a value set after initialize is used.
				manager.setSid(AXJNILib.GetGlobalValue("DEVICEUID"));
				manager.registerVic(touchpoint, Vic);
				manager.openOfferwall(touchpoint);
			} 
			catch (RuntimeException e)
			{
				Log.d("AX", "TRIALPAY ShowOfferwall failed");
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

}

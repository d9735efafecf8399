package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;

/**
 * The house "ARB" ads. The engine draws them itself; this class only tells it when to show and hide
 * each size. Static calls are no-ops until initialize runs, and a second initialize is ignored.
 */
public class AxArbAds
{
	/**
	 * Set once by initialize and never cleared; every static call returns early while it is null.
	 */
	private static AxArbAds sInstance = null;

	public static void initialize(Context ctx, RelativeLayout layout, Activity activity)
	{
		if(sInstance == null)
		{
			sInstance = new AxArbAds();
		}
	}

	/**
	 * Remember what was shown, so each size is hidden at most once per show and a hide without a
	 * show posts nothing.
	 */
	boolean m_shown300x50 = false;
	boolean m_shown300x250 = false;

	private AxArbAds()
	{
		Log.d("AX", "ARB ADS INITIALIZED");
	}

	public static void request300x50(boolean show_ad_now, int bannerAlign)
	{
		if(sInstance == null)
			return;

		// false posts nothing and leaves the flag as it was; it does not hide.
		if(show_ad_now == true)
		{
			// bannerAlign 6 posts "RunMacro(ARBADS,0,SHOW,300x50,6)".
			AXJNILib.postAxScript("RunMacro(ARBADS,0,SHOW,300x50," + bannerAlign + ")");
			sInstance.m_shown300x50 = true;
		}
	}

	public static void request300x250(boolean show_ad_now, int bannerAlign)
	{
		if(sInstance == null)
			return;

		if(show_ad_now == true)
		{
			AXJNILib.postAxScript("RunMacro(ARBADS,0,SHOW,300x250," + bannerAlign + ")");
			sInstance.m_shown300x250 = true;
		}
	}

	public static void show300x250(int bannerAlign)
	{
		request300x250(true, bannerAlign);
	}

	public static void invalidateAll300x50()
	{
		if(sInstance == null)
			return;

		if(sInstance.m_shown300x50 == true)
		{
			AXJNILib.postAxScript("RunMacro(ARBADS,0,HIDE,300x50)");
			sInstance.m_shown300x50 = false;
		}
	}

	public static void invalidateAll300x250()
	{
		if(sInstance == null)
			return;

		if(sInstance.m_shown300x250 == true)
		{
			AXJNILib.postAxScript("RunMacro(ARBADS,0,HIDE,300x250)");
			sInstance.m_shown300x250 = false;
		}
	}
}

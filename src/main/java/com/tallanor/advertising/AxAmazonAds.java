/*
 * Shows Amazon banner ads in a shared RelativeLayout using two AdLayout slots. m_currentAdView is
 * the one displayed; m_nextAdView is loaded in the background once the refresh interval has passed
 * during a shown request. This instance listens to both views. When the next view loads,
 * onAdLoaded swaps it into the current slot and re-attaches it if a show is wanted.
 * onAdFailedToLoad backfills only for the current slot. Has320x50Ad is polled to start hidden
 * loads and to tear down views that have never loaded.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.tallanor.axcore.AXJNILib;

public class AxAmazonAds implements AdListener
{
	private static AxAmazonAds sInstance = null;

	/**
	 * Only the first call builds the instance, so the layout and activity from that call are kept.
	 */
	public static void initialize(Context ctx, RelativeLayout layout, Activity activity)
	{
		if(sInstance == null)
		{
			sInstance = new AxAmazonAds(ctx, layout, activity);
		}
	}

	private Context mContext;
	private Activity mActivity;


	static String AMAZON_APP_KEY;
	/**
	 * Refresh interval in seconds, compared after multiplying by 1000 with millisecond timestamps.
	 */
	private static int AMAZON_Banner300x50RefreshMax;


	/**
	 * The displayed banner; it is replaced by m_nextAdView when that view finishes loading.
	 */
	private AdLayout m_currentAdView = null;
	/**
	 * A background load started at refresh time; it stays null between refreshes.
	 */
	private AdLayout m_nextAdView = null;





	boolean mHas300x50Ad = false; //Set once a 300x50 ad has loaded

	RelativeLayout Layout = null;

	boolean m_canShow300x50; boolean m_show320x50;
	boolean m_attched300x50ToView;
	int m_curBanner320x50Align = 0; long m_lastBannerRequestTS = 0;

	private AxAmazonAds(Context ctx, RelativeLayout layout, Activity activity)
	{
		//Get Resource Values
		AMAZON_APP_KEY = AXJNILib.GetPackageResourceByName(activity, "AMAZON_APP_KEY");
		AMAZON_Banner300x50RefreshMax = AXJNILib.GetPackageResourceByNameInt(activity, "AMAZON_Banner300x50RefreshMax");


		//##################################################
		// Enable logging and testing when the sample app key is used
		if(AMAZON_APP_KEY.compareTo("sample-app-v1_pub-2") == 0 )
		{
			AdRegistration.enableLogging(true);
			AdRegistration.enableTesting(true);
		}

		try {
			AdRegistration.setAppKey(AMAZON_APP_KEY);
		} catch (Exception e) {
			Log.e("AX", "setting AMAZON_APP_KEY Exception thrown: " + e.toString());
			// On failure the constructor returns before the context and layout are stored.
			// sInstance is still assigned, so a later request300x50 throws on the null context and
			// its catch backfills.
			return;
		}
		//##################################################


		m_currentAdView = null;
		m_nextAdView = null;
		mHas300x50Ad = false;
		m_curBanner320x50Align = 0;
		m_lastBannerRequestTS = 0;


		mContext = ctx;
		mActivity = activity;
		Layout = layout;



		m_canShow300x50 = false; m_show320x50 = false;
		m_attched300x50ToView = false;

		Log.d("AX", "AMAZONADS INITIALIZED");
	}




	/**
	 * Uses the same 1 to 9 grid as the AdMob wrapper, but with an explicit pixel size instead of
	 * wrapping the content.
	 */
	private RelativeLayout.LayoutParams GetAlignment(int bannerAlign, int iSizeX, int iSizeY)
	{
		RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams( iSizeX, iSizeY );
		cAlign.alignWithParent = true;
		switch(bannerAlign)
		{
			case 1:
			{
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
			}
			break;
			case 2:
			{
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			break;
			case 3:
			{
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
			}
			break;



			case 4:
			{
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
			}
			break;
			case 5:
			{
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			break;
			case 6:
			{
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
			}
			break;



			case 7:
			{
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
			}
			break;
			case 8:
			{
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			break;
			case 9:
			{
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
			}
			break;
		}

		return cAlign;
	}


	public static void request300x50(boolean show_ad_now, int bannerAlign)
	{
		if( sInstance == null )
			return;

		try
		{

			// Height-based scale without density. For heightPixels 1080 it is 3.375, giving layout
			// params of 1080 by 168 pixels (168.75 truncated).
			float advMultiplier = sInstance.mContext.getResources().getDisplayMetrics().heightPixels / 320.f;

			if(sInstance.m_currentAdView == null)
			{
				sInstance.m_currentAdView = new AdLayout(sInstance.mActivity, AdSize.SIZE_320x50);
				// Placement is fixed when the view is created; addView below passes no params, so
				// later alignment codes do not move an existing view.
				sInstance.m_currentAdView.setLayoutParams(sInstance.GetAlignment(bannerAlign, (int)(320*advMultiplier), (int)(50*advMultiplier)));
				sInstance.m_currentAdView.setListener(sInstance); // allow sdk to listen to ad loaded events

				// Call loadAd with targeting options
				AdTargetingOptions adOptions = new AdTargetingOptions();
				sInstance.m_currentAdView.loadAd(adOptions);

				if(show_ad_now == true)
				{
					sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
				}
				else
				{
					sInstance.m_lastBannerRequestTS = -1;
				}
				Log.d("AX", "AMAZONAD: loadNewAd called 300x50");
			}
			else
			{
				// Detached first because addView throws for a view that already has a parent; a
				// hidden request leaves it detached.
				if (sInstance.m_attched300x50ToView)
				{
					sInstance.Layout.removeView(sInstance.m_currentAdView);
					sInstance.m_attched300x50ToView = false;
				}
			}

			sInstance.m_curBanner320x50Align = bannerAlign;
			sInstance.m_show320x50 = false;

			if (show_ad_now == true)
			{
				sInstance.m_show320x50 = true;
				if (sInstance.m_canShow300x50)
				{
					Log.d("AX", "AMAZONAD: TO VIEW 300x50");
					sInstance.m_attched300x50ToView = true;
					sInstance.Layout.addView(sInstance.m_currentAdView);


					if (sInstance.m_lastBannerRequestTS == -1)
					{
						sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
					} else if (System.currentTimeMillis() - sInstance.m_lastBannerRequestTS > AMAZON_Banner300x50RefreshMax * 1000)
					{
						if(sInstance.m_nextAdView == null)
						{
							sInstance.m_nextAdView = new AdLayout(sInstance.mActivity, AdSize.SIZE_320x50);
							sInstance.m_nextAdView.setLayoutParams(sInstance.GetAlignment(bannerAlign, (int) (320 * advMultiplier), (int) (50 * advMultiplier)));
							sInstance.m_nextAdView.setListener(sInstance); // allow sdk to listen to ad loaded events


							// Call loadAd with targeting options
							AdTargetingOptions adOptions = new AdTargetingOptions();
							sInstance.m_nextAdView.loadAd(adOptions);
						}
						Log.d("AX", "AMAZONAD: loadNewAd called 300x50");
						sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Unlike the AdMob wrapper, any exception here, including one from an uninitialized
			// context, leads to a backfill.
			Log.e("AX", "AMAZONAD: backfilling due to exception:"+ex.toString());
			AxHub.Backfill300x50();
		}

	}

	public static void show300x50(int bannerAlign)
	{
		if( sInstance == null )
			return;

		request300x50(true, bannerAlign);
	}

	public static boolean Has320x50Ad()
	{
		if( sInstance == null )
			return false;

		// Unlike the AdMob wrapper, this checks the interval first, so a hidden request is made
		// every interval even after an ad has loaded, except while a banner is to be shown; the
		// views are torn down only if nothing has loaded yet.
		if( System.currentTimeMillis() - sInstance.m_lastBannerRequestTS > AMAZON_Banner300x50RefreshMax * 1000)
		{
			Log.d("AX", "AMAZONADS: Has320x50Ad false reload and reconstruct called 300x50");

			if(sInstance.mHas300x50Ad == false)
			{
				if (sInstance.m_currentAdView != null)
				{
					if( sInstance.m_attched300x50ToView == true )
					{
						sInstance.Layout.removeView(sInstance.m_currentAdView);
						sInstance.m_attched300x50ToView = false;
					}
					sInstance.m_currentAdView.destroy();
					sInstance.m_currentAdView = null;
				}

				if(sInstance.m_nextAdView != null)
				{
					sInstance.m_nextAdView.destroy();
					sInstance.m_nextAdView = null;
				}
			}
			// Only requested while no show is wanted, because a hidden request clears m_show320x50
			// and detaches the current view.
			if(sInstance.m_show320x50 == false) request300x50(false, 0);

			// Restamped after the call, replacing the -1 that a hidden request stores, so the next
			// poll waits a full interval.
			sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
		}

		return sInstance.mHas300x50Ad;
	}



	public static void AxStop()
	{
		if( sInstance == null )
			return;

	}

	/**
	 * Unlike the AdMob wrapper, this destroys both slots, so the next request builds and loads a
	 * new current view.
	 */
	public static void invalidateAll300x50()
	{
		if( sInstance == null )
			return;

		sInstance.m_show320x50 = false;
		if (sInstance.m_currentAdView != null)
		{
			if( sInstance.m_attched300x50ToView == true )
			{
				sInstance.Layout.removeView(sInstance.m_currentAdView);
				sInstance.m_attched300x50ToView = false;
			}
			sInstance.m_currentAdView.destroy();
			sInstance.m_currentAdView = null;
		}

		if(sInstance.m_nextAdView != null)
		{
			sInstance.m_nextAdView.destroy();
			sInstance.m_nextAdView = null;
		}

	}





	@Override
	public void onAdCollapsed(AdLayout adLayout) {
		Log.e("AX","AMAZONAD: onAdCollapsed");
	}

	@Override
	public void onAdExpanded(AdLayout adLayout) {
		Log.e("AX","AMAZONAD: onAdExpanded");
	}

	/**
	 * The SDK calls this method when the SDK fails to retrieve an ad.
	 */
	@Override
	public void onAdFailedToLoad(AdLayout adLayout, AdError error) {
		// A failed next buffer is dropped, so the current banner stays up and a later refresh can
		// try again; only a failure of the current view backfills.
		if( m_currentAdView == adLayout)
		{
			AxHub.Backfill300x50();
			Log.e("AX","AMAZONAD: backfilling");
		}
		else if( m_nextAdView == adLayout)
		{
			m_nextAdView.destroy();
			m_nextAdView = null;
		}
	}

	@Override
	public void onAdLoaded(final AdLayout adLayout , AdProperties adProperties) {
		Log.e("AX","AMAZONAD: onReceiveAd");
		// Both flags are set for a load in either slot.
		sInstance.mHas300x50Ad = true;
		sInstance.m_canShow300x50 = true;
		// A first load of the current slot attaches it only if a show is wanted and it is not
		// attached yet.
		if(m_currentAdView == adLayout && sInstance.m_attched300x50ToView == false && sInstance.m_show320x50 == true)
		{
			sInstance.Layout.addView(sInstance.m_currentAdView);
			sInstance.m_attched300x50ToView = true;
		}

		// Promotes the background view: the old current view is detached and destroyed, the new
		// one takes its slot and is attached only if a show is wanted, and the next slot is
		// emptied for the following refresh.
		if(m_nextAdView == adLayout)
		{
			if(sInstance.m_attched300x50ToView)
			{
				sInstance.Layout.removeView(sInstance.m_currentAdView);
				sInstance.m_attched300x50ToView = false;
			}
			m_currentAdView.destroy();
			m_currentAdView = null;
			m_currentAdView = m_nextAdView;

			if(sInstance.m_show320x50)
			{
				sInstance.Layout.addView(sInstance.m_currentAdView);
				sInstance.m_attched300x50ToView = true;
			}

			m_nextAdView = null;

		}

	}


}

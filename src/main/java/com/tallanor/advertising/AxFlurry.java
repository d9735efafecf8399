/*
 * Wraps Flurry analytics and fullscreen ads behind static calls on one lazily created instance.
 * The constructor reads the API key, currency name and ad space name from package resources,
 * starts a Flurry session and registers the instance as the ad listener; if that throws,
 * initialize drops the instance, so every static call becomes a no-op. A fullscreen request
 * fetches an ad into an off-screen FrameLayout, and spaceDidReceiveAd then displays it there when
 * the space matches adSpaceName, while a failed fetch hands off to AxHub.BackfillFullscreen. Pause
 * ends the session and clears the listener; Resume restarts both.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

public class AxFlurry implements FlurryAdListener
{
	/**
	 * Null until a construction succeeds; a failed construction leaves it null, so the next
	 * initialize tries again.
	 */
	private static AxFlurry sInstance = null;
	
	/**
	 * Static and overwritten by the constructor, so the static Pause, Resume and fetch calls can
	 * reach them without the instance.
	 */
	static String 	adSpaceName;
	static String 	adFlurryApiKey;
	static String 	adCurrencyName;
	
	// Flurry
	private Context mContext;
	private Activity mActivity;
	/**
	 * Created in the constructor; the same container is passed to fetchAd, displayAd and removeAd,
	 * which ties each ad to this one view.
	 */
	FrameLayout mFSLayout;
	boolean InitSuccess;
	RelativeLayout Layout;
	View mBanner;
	/**
	 * Milliseconds of the first construction, refreshed by every later initialize call.
	 */
	long m_startTime;
	
	static public void initialize(Context c,RelativeLayout inLayout,Activity a)
	{
		// A repeated call only refreshes m_startTime; the Context, layout and Activity it passes
		// are ignored and the resources are not read again.
		if (sInstance == null)
		{
			sInstance = new AxFlurry(c,inLayout,a);
			if (!sInstance.InitSuccess)
				sInstance =null;
		}
		else
			sInstance.m_startTime = System.currentTimeMillis();
	}

	private AxFlurry(Context c,RelativeLayout inLayout,Activity a)
	{
		adFlurryApiKey = AXJNILib.GetPackageResourceByName(a, "adFlurryApiKey");
		adCurrencyName = AXJNILib.GetPackageResourceByName(a, "adCurrencyName");
		adSpaceName = AXJNILib.GetPackageResourceByName(a, "adSpaceName");
		mContext = c;
		mActivity = a;
		Layout = inLayout;
		m_startTime = System.currentTimeMillis();
		// Any exception from creating the layout, starting the session or registering the listener
		// marks InitSuccess false.
		try
		{
			mFSLayout = new FrameLayout(mActivity);
			FlurryAgent.onStartSession(mContext, adFlurryApiKey);
			FlurryAds.setAdListener(this);
			Log.d("AX", "FLURRY INITIALIZED" );
			InitSuccess = true;
		} catch (Exception e)
		{
			Log.d("AX", "FLURRY FAILED INITIALIZE" );
			InitSuccess = false;
		}
	}
	
	/**
	 * Maps 1 to 9 onto a 3x3 grid: (align-1)/3 picks left, center or right and (align-1)%3 picks
	 * top, middle or bottom; for example 6 gives (5/3=1, 5%3=2), center and bottom. Any other
	 * value gets alignWithParent and no rules.
	 */
	private RelativeLayout.LayoutParams GetAlignment(int align,int width,int height)
    {
    	RelativeLayout.LayoutParams cAlign  = new RelativeLayout.LayoutParams(width,height);
    	cAlign.alignWithParent = true;
    	
    	switch (align)
    	{
    		case 1: // left, top
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
    			break;
    		case 2: // left, middle
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
	    		break;
    		case 3: // left, bottom
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
	    		break;

    		case 4: // center, top
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
	    		break;
    		case 5: // center, middle
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
	    		break;
    		case 6: // center, bottom
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
	    		break;

    		case 7: // right, top
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
	    		break;
    		case 8: // right, middle
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
	    		break;
    		case 9: // right, bottom
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
    	    	break;
    	}
    
		return cAlign;
    }
	
	static public void Pause()
	{
		if (sInstance != null)
		{
			// Failures while removing the ad are swallowed so that the listener is still cleared
			// and the session still ended.
			try
			{
				FlurryAds.removeAd(sInstance.mContext, adSpaceName, sInstance.mFSLayout);
			}
			catch (Exception e)
			{
			}
			// Cleared before the session ends; Resume sets the listener back.
			FlurryAds.setAdListener(null);
			FlurryAgent.onEndSession(sInstance.mContext);

		}
	}

	static public void Resume()
	{
		if (sInstance != null)
		{
			try
			{
				FlurryAgent.onStartSession(sInstance.mContext, adFlurryApiKey);
				FlurryAds.setAdListener(sInstance);
			}
			catch (Exception e)
			{
			}
		}
	}

	static public void postIncentiveOffer()
	{
		if (sInstance == null)
		{
		}
	}

	static public void ShowOfferwall()
	{
		if (sInstance != null)
		{
			// Same fullscreen fetch as requestFullscreen(true), except that exceptions here are
			// swallowed.
			try
			{
				FlurryAds.fetchAd(sInstance.mContext, adSpaceName, sInstance.mFSLayout, FlurryAdSize.FULLSCREEN);
			} catch (Exception e)
			{
			}
		}
	}

	static public void requestFullscreen(boolean showNow)
	{
		if (sInstance != null)
		{
			// With showNow false nothing happens; with true the ad is only fetched, and it is
			// shown later by spaceDidReceiveAd.
			if (showNow)
			{
				Log.e("AX","requestFullscreen");
				FlurryAds.fetchAd(sInstance.mContext, adSpaceName, sInstance.mFSLayout, FlurryAdSize.FULLSCREEN);
			}
		}
	}

	static public void showFullscreen()
	{
		// Equivalent to requestFullscreen(true).
		if (sInstance != null)
			requestFullscreen(true); 
	}
	
	static public void AnalyticEvent(String eventName)
	{
		if (sInstance != null)
		{
			// Events are dropped silently when initialization failed or has not run.
			try
			{
				FlurryAgent.logEvent(eventName);
			} catch (Exception e)
			{
			}
		}
	}

	static public void RequestNewCoins()
	{
		if (sInstance == null)
		{
		}
	}

	/**
	 * The SDK asks this before it displays a fetched ad; returning true lets the ad that
	 * spaceDidReceiveAd displays be shown.
	 */
	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType adType)
	{
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String adSpace)
	{
		Log.d("AX", "Flurry Backfilling");
		// A failed fetch for any ad space triggers the backfill.
		AxHub.BackfillFullscreen();
	}

	@Override
	public void spaceDidReceiveAd(String adSpace)
	{
		Log.e("AX", "spaceDidReceiveAd: " + adSpace);
		// The match ignores case, so a received "Fullscreen" matches a configured "FULLSCREEN";
		// ads received for any other space are not displayed.
		if (adSpace.compareToIgnoreCase(adSpaceName) == 0)
		{
			FlurryAds.displayAd(sInstance.mContext, adSpace, sInstance.mFSLayout);
		}
	}

	@Override
	public void onAdClicked(String adSpace)
	{
	}

	@Override
	public void onAdClosed(String adSpace)
	{
	}

	@Override
	public void onAdOpened(String adSpace)
	{
	}

	@Override
	public void onApplicationExit(String adSpace)
	{
	}

	@Override
	public void onRenderFailed(String adSpace)
	{
	}

	@Override
	public void onVideoCompleted(String adSpace)
	{
	}

	@Override
	public void onRendered(String adSpace)
	{
	}
}

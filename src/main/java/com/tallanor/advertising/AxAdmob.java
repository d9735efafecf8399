/*
 * Manages one AdMob banner, scaled to the screen height and attached to a shared RelativeLayout at
 * one of nine alignments. request300x50 builds and loads the view the first time. On later calls
 * it detaches the view, then re-attaches it if a show is wanted and a load has already succeeded.
 * The load listener attaches the banner later if a show was asked for in the meantime.
 * m_lastBannerRequestTS and Banner300x50RefreshMax decide when request300x50 reloads the view and
 * when Has320x50Ad rebuilds it.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AxAdmob
{
	private static AxAdmob sInstance = null;

	/**
	 * Only the first call builds the instance; later calls are ignored, so the layout and activity
	 * from the first call are kept.
	 */
	public static void initialize(Context ctx, RelativeLayout layout, Activity activity)
	{
		if(sInstance == null)
		{
			sInstance = new AxAdmob(ctx, layout, activity);
		}
	}

	private Context mContext;
	private Activity mActivity;


	private String AdMobpublisherID;
	/**
	 * Refresh interval in seconds; it is multiplied by 1000 before being compared with millisecond
	 * timestamps.
	 */
	private int Banner300x50RefreshMax;





	boolean mHas300x50Ad = false; //Set once a 300x50 ad has loaded

	RelativeLayout Layout = null;

	/**
	 * m_canShow300x50 means the current view has loaded and is cleared when the view is destroyed.
	 * m_show320x50 means a show is wanted and is cleared by hidden requests and by
	 * invalidateAll300x50.
	 */
	boolean m_canShow300x50; boolean m_show320x50;
	boolean m_attched300x250ToView; boolean m_attched300x50ToView;
	/**
	 * m_curBanner320x50Align keeps the last alignment code for onAdLoaded. m_lastBannerRequestTS
	 * is the millisecond time of the last load, or -1 after a hidden load that has not yet been
	 * shown.
	 */
	int m_curBanner320x50Align = 0; long m_lastBannerRequestTS = 0;
	AdView m_banner320x50; AdView m_banner300x250; InterstitialAd m_fullscreenView;

	private AxAdmob(Context ctx, RelativeLayout layout, Activity activity)
	{
		//Get Resource Values
		AdMobpublisherID = AXJNILib.GetPackageResourceByName(activity, "AdMobpublisherID");
		Banner300x50RefreshMax = AXJNILib.GetPackageResourceByNameInt(activity, "Banner300x50RefreshMax");


		mContext = ctx;
		mActivity = activity;
		Layout = layout;

		m_canShow300x50 = false; m_show320x50 = false;
		m_attched300x250ToView = false; m_attched300x50ToView = false;
		m_banner320x50 = null; m_banner300x250 = null; m_fullscreenView = null;

		Log.d("AX", "ADMOB INITIALIZED");
	}




	/**
	 * Maps codes 1 to 9 onto a 3x3 grid. Codes 1 to 3 are the left column (top, middle, bottom), 4
	 * to 6 the centered column and 7 to 9 the right column, in the same order. Any other code,
	 * such as the 0 used by hidden requests, adds no rule.
	 */
	private RelativeLayout.LayoutParams GetAlignmentOld(int bannerAlign)
	{
		RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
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
		if(sInstance == null)
			return;

		try
		{
			if(sInstance.m_banner320x50 == null)
			{
				// Scales 320x50 by the screen height over 320 density-independent pixels. For
				// heightPixels 1080 and density 3 the multiplier is 1080 / 960 = 1.125, which
				// gives a 360 by 56 ad size (56.25 truncated).
				float adMob_advMultiplier = sInstance.mContext.getResources().getDisplayMetrics().heightPixels / (320 * sInstance.mContext.getResources().getDisplayMetrics().density);

				int xSize = (int)(320 * adMob_advMultiplier);
				int ySize = (int)(50 * adMob_advMultiplier);
				AdSize advSize_320x50 = new AdSize(xSize, ySize);

				sInstance.m_banner320x50 = new AdView(sInstance.mContext);
				sInstance.m_banner320x50.setAdSize(advSize_320x50);
				sInstance.m_banner320x50.setAdUnitId(sInstance.AdMobpublisherID);

				sInstance.m_banner320x50.setAdListener(new AdListener()
				{
					@Override
					public void onAdOpened()
					{
					}

					@Override
					public void onAdFailedToLoad(int i)
					{
						// The failed view is taken off the layout and dropped, so the next request
						// builds and loads a new one instead of reusing it.
						invalidateAll300x50();
						sInstance.m_banner320x50.destroy();
						sInstance.m_banner320x50 = null;
						Log.e("AX", "ADMOB: onAdFailedToLoad 320x50 backfilling");
						AxHub.Backfill300x50();
					}

					@Override
					public void onAdLoaded()
					{
						Log.e("AX", "ADMOB: onReceiveAd 320x50");
						sInstance.mHas300x50Ad = true;

						// Only the first load attaches the view. Later reloads of the same view
						// update it in place, because m_canShow300x50 is already true.
						if (sInstance.m_canShow300x50 == false)
						{
							sInstance.m_canShow300x50 = true;
							if (sInstance.m_show320x50)
							{
								sInstance.m_attched300x50ToView = true;
								sInstance.Layout.addView(sInstance.m_banner320x50, sInstance.GetAlignmentOld(sInstance.m_curBanner320x50Align));
							}
						}
					}
				});

				AdRequest adRequest = new AdRequest.Builder().build();
				sInstance.m_banner320x50.loadAd(adRequest);
				// A shown request starts the refresh clock now. A hidden one stores -1, so the
				// clock starts at the first real show below.
				if(show_ad_now == true)
				{
					sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
				}
				else
				{
					sInstance.m_lastBannerRequestTS = -1;
				}
				Log.d("AX", "ADMOB: loadNewAd called 300x50");
			}
			else
			{
				// An existing view is detached first, because addView throws for a view that still
				// has a parent; this also lets it be re-added with a new alignment.
				if (sInstance.m_attched300x50ToView)
				{
					sInstance.Layout.removeView(sInstance.m_banner320x50);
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
					sInstance.m_attched300x50ToView = true;
					sInstance.Layout.addView(sInstance.m_banner320x50, sInstance.GetAlignmentOld(bannerAlign));

					if (sInstance.m_lastBannerRequestTS == -1)
					{
						sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
					} else if (System.currentTimeMillis() - sInstance.m_lastBannerRequestTS > sInstance.Banner300x50RefreshMax * 1000)
					{
						Log.d("AX", "ADMOB: loadNewAd called 300x50");
						AdRequest adRequest = new AdRequest.Builder().build();
						sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
						sInstance.m_banner320x50.loadAd(adRequest);
					}
				}
			}

		}
		catch(Exception ex)
		{
			// Failures on this path are only logged; no backfill is triggered.
			Log.d("AX", "ADMOB EXCEPTION:" + ex.toString());
		}

	}

	public static void show300x50(int bannerAlign)
	{
		if( sInstance == null )
			return;

		request300x50(true, bannerAlign);
	}

	/**
	 * Polls for a loaded banner. If none has loaded and the interval has passed, it destroys the
	 * view and starts a hidden load. Being a hidden request, that load also clears any pending
	 * show and resets the alignment to 0.
	 */
	public static boolean Has320x50Ad()
	{
		if( sInstance == null )
			return false;

		if(sInstance.mHas300x50Ad == false)
		{
			if(System.currentTimeMillis() - sInstance.m_lastBannerRequestTS > sInstance.Banner300x50RefreshMax * 1000)
			{
				Log.d("AX", "ADMOB: Has320x50Ad false reload and reconstruct called 300x50");
				if (sInstance.m_banner320x50 != null)
				{
					sInstance.m_banner320x50.destroy();
					sInstance.m_banner320x50 = null;
					sInstance.m_canShow300x50 = false;
				}
				request300x50(false, 0);
				// Restamped after the call, replacing the -1 that a hidden request stores, so the
				// next rebuild waits a full interval.
				sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
			}
		}
		return sInstance.mHas300x50Ad;
	}



	/**
	 * Clearing m_banner320x50 makes the next request build and load a new view. A call before
	 * initialize throws on the null instance and ends in the empty catch.
	 */
	public static void AxStop()
	{
		try
		{

			if(sInstance.m_banner320x50 != null)
			{
				sInstance.m_banner320x50.destroy();
				sInstance.m_banner320x50 = null;
				sInstance.m_canShow300x50 = false;
			}

		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * Hides the banner but keeps the loaded view and m_canShow300x50, so a later show re-attaches
	 * it without a new load.
	 */
	public static void invalidateAll300x50()
	{
		if( sInstance == null )
			return;
		try
		{
			sInstance.m_show320x50 = false;
			if (sInstance.m_banner320x50 != null && sInstance.m_attched300x50ToView == true)
			{
				sInstance.Layout.removeView(sInstance.m_banner320x50);
				sInstance.m_attched300x50ToView = false;
			}
		}
		catch(Exception ex)
		{

		}

	}





	public static void request300x250(boolean show_ad_now, int bannerAlign)
	{
		if(sInstance == null)
			return;
	}

	public static void show300x250(int bannerAlign)
	{
		if(sInstance == null)
			return;
	}



	public static void invalidateAll300x250()
	{
		if(sInstance == null)
			return;
	}




}

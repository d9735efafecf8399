/*
 * Wraps an icon-ad SDK behind static calls on one lazily created instance. initialize reads the
 * SDK settings from package resources and starts the SDK. request300x50 builds one icon banner
 * view and attaches or detaches it on a shared RelativeLayout. Pause detaches and releases that
 * view so the next request rebuilds it, and invalidateAll300x50 detaches it and asks the SDK to
 * refresh icons once a configured age has passed. Every public call returns quietly until
 * initialize has succeeded, and the instance is also the listener that shows a loading spinner
 * while the exit screen loads.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.directtap.DirectTap;
import com.directtap.DirectTapIcon;
import com.directtap.DirectTapListener;

public class AxDirectTap implements DirectTapListener {
	private static AxDirectTap sInstance = null;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Each construction overwrites these static settings, including a construction whose SDK start
	 * then fails.
	 */
	private static String APPLICATION_CODE;
	private static boolean TEST_MODE; 
	private static int ICON_SIZE;
	private static int ICON_SIZE_CNT;
	private static int Banner300x50RefreshMS;
	private static int Banner300x50ReuildMax;
	
	private ProgressDialog progressDialog = null;
	
	RelativeLayout Layout;
	/**
	 * True while mIconBanner is a child of Layout; every removeView is guarded by it, so a view
	 * that is already detached is not removed again.
	 */
	boolean mAttachedToView;
	/**
	 * Epoch milliseconds of the last banner show or refresh; -1 means none has been recorded yet.
	 */
	long m_lastBannerRequestTS;
	boolean InitOk;
	DirectTapIcon mIconBanner;
	
	boolean m_adShowNow;
	
	private AxDirectTap(Context ctx, RelativeLayout layout, Activity activity) {
		APPLICATION_CODE = AXJNILib.GetPackageResourceByName(activity, "DIRECTTAP_APPID");
		TEST_MODE = AXJNILib.GetPackageResourceByNameBool(activity, "DIRECTTAP_TEST_MODE");
		ICON_SIZE = AXJNILib.GetPackageResourceByNameInt(activity, "DIRECTTAP_ICON_SIZE");
		ICON_SIZE_CNT = AXJNILib.GetPackageResourceByNameInt(activity, "DIRECTTAP_ICON_SIZE_CNT");
		Banner300x50ReuildMax = AXJNILib.GetPackageResourceByNameInt(activity, "DIRECTTAP_Banner300x50ReuildMax");
		Banner300x50RefreshMS = AXJNILib.GetPackageResourceByNameInt(activity, "DIRECTTAP_Banner300x50RefreshMS");
		
		
		m_lastBannerRequestTS = -1;
		InitOk = true;
		mIconBanner = null;
		
		mContext = ctx;
		mActivity = activity;
		Layout = layout;
		mAttachedToView = false;
		try {
			// Screen height in dp divided by 320. For example, 1280 px tall at density 2.0 gives
			// 1280/640 = 2.0, so an ICON_SIZE of 50 becomes 100. heightPixels is an int, but the
			// float density makes this a floating-point division.
			float dpMultiplier = mContext.getResources().getDisplayMetrics().heightPixels/(320*mContext.getResources().getDisplayMetrics().density);
			
			int sz = (int)(ICON_SIZE*dpMultiplier);

			new DirectTap.Starter(mActivity, APPLICATION_CODE ).setIconSize(sz).setIconNumber(ICON_SIZE_CNT).setTestMode(TEST_MODE).start();
			Log.d("AX", "DIRECT-TAP INITIALIZED");
		} catch (Exception e) {
			Log.d("AX", "DIRECT-TAP INITIALIZE FAILED");
			// Clearing InitOk makes initialize discard this instance.
			InitOk = false;
		}
	}	
	
	public static void  initialize(Context ctx, RelativeLayout layout, Activity activity) {
		if (sInstance == null) {
			sInstance = new AxDirectTap(ctx, layout, activity);
			// A failed instance leaves sInstance null, so every static call stays a no-op and a
			// later initialize call tries again.
			if (!sInstance.InitOk)
				sInstance = null;
		}
	}
	
	/**
	 * Maps a position code from 1 to 9 onto a 3 by 3 grid: 1 to 3 are the left column from top to
	 * bottom, 4 to 6 the horizontal centre, and 7 to 9 the right column. Any other code adds no
	 * rule.
	 */
	public static  RelativeLayout.LayoutParams GetAlignment(int al, int W, int H) {
		RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(W, H);
		cAlign.alignWithParent = true;
		switch (al) {
		case 1: cAlign.addRule(RelativeLayout.ALIGN_LEFT);cAlign.addRule(RelativeLayout.ALIGN_TOP); break;
		case 2: cAlign.addRule(RelativeLayout.ALIGN_LEFT); cAlign.addRule(RelativeLayout.CENTER_VERTICAL); break;
		case 3: cAlign.addRule(RelativeLayout.ALIGN_LEFT); cAlign.addRule(RelativeLayout.ALIGN_BOTTOM); break;
		case 4: cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL); cAlign.addRule(RelativeLayout.ALIGN_TOP); break;
		case 5: cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL); cAlign.addRule(RelativeLayout.CENTER_VERTICAL); break;
		case 6: cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL); cAlign.addRule(RelativeLayout.ALIGN_BOTTOM); break;
		case 7: cAlign.addRule(RelativeLayout.ALIGN_RIGHT); cAlign.addRule(RelativeLayout.ALIGN_TOP); break;
		case 8: cAlign.addRule(RelativeLayout.ALIGN_RIGHT); cAlign.addRule(RelativeLayout.CENTER_VERTICAL); break;
		case 9: cAlign.addRule(RelativeLayout.ALIGN_RIGHT); cAlign.addRule(RelativeLayout.ALIGN_BOTTOM); break;
		}
		return cAlign;
	}
	
	public static void  request300x50(boolean show, int align) {
		if (sInstance  == null) return;
		
		try {
			
			float dpMultiplier = sInstance.mContext.getResources().getDisplayMetrics().heightPixels/(320*sInstance.mContext.getResources().getDisplayMetrics().density);
			
			// Unlike dpMultiplier this ignores density, so the container is sized in pixels. At
			// 1280 px tall it is 4.0, and with ICON_SIZE 50 and ICON_SIZE_CNT 4 the slot is 800 by
			// 200.
			float pxMultiplier = sInstance.mContext.getResources().getDisplayMetrics().heightPixels/(320.f);

			int sz_w = (int)(ICON_SIZE*ICON_SIZE_CNT*pxMultiplier);
			int sz_h = (int)(ICON_SIZE*pxMultiplier);
			
			int sz = (int)(ICON_SIZE*dpMultiplier);
		
			// The view is built only once and reused by later calls; a build with show false
			// leaves it created but not attached.
			if (sInstance.mIconBanner == null) {
				sInstance.mIconBanner = new DirectTap.Icon(sInstance.mActivity)
				.setReleaseOnDetached(false)
				.setRefreshTimeInterval(Banner300x50RefreshMS)
				.setIconSize(sz)
				.setIconNumber(ICON_SIZE_CNT)
				.build();
				
				if (show) {
					sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
					sInstance.Layout.addView(sInstance.mIconBanner, GetAlignment(align,sz_w,sz_h));
					sInstance.mAttachedToView = true;
					Log.e("AX", "Direct called ShowIconBanner 1.6a");
				}
				else sInstance.m_lastBannerRequestTS = -1;
			}
			else { 
				// Detaching first lets a repeat call re-add the view with new layout params, which
				// is how a changed align takes effect; with show false the call only hides the
				// view.
				if (sInstance.mAttachedToView) {
					sInstance.Layout.removeView(sInstance.mIconBanner);
					sInstance.mAttachedToView = false;
				}
				
				if (show) {
					sInstance.Layout.addView(sInstance.mIconBanner, GetAlignment(align,sz_w,sz_h));
					sInstance.mAttachedToView = true;
					
					Log.e("AX", "Direct called ShowIconBanner 1.6b");
				}
			}
		} catch (Exception e) {Log.e("AX", "Direct Tap threw exception at ShowIconBanner"); }
	}
	

	public static void  show300x50(int align) {
		if (sInstance != null)
			AxDirectTap.request300x50(true, align );
	}
	
	public static void Pause() {
		if (sInstance == null) return;
		
		// The view is detached before it is released, so Layout never holds a released view.
		// Nulling mIconBanner makes the next request300x50 build a fresh one.
		if (sInstance.mAttachedToView) {
			sInstance.Layout.removeView(sInstance.mIconBanner);
			sInstance.mAttachedToView = false;
		}
		if (sInstance.mIconBanner != null)
		{
			sInstance.mIconBanner.release();
			sInstance.mIconBanner = null;
		}
	}
	
	/**
	 * Does nothing beyond the guard; the banner comes back only through a new request300x50.
	 */
	public static void Resume() {
		if (sInstance == null) return;
	}	

	public static void invalidateAll300x50() {
		if (sInstance == null) return;

		try { 
			// Acts only while the banner is attached, and leaves it detached until request300x50
			// is called again.
			if (sInstance.mAttachedToView) {
				sInstance.Layout.removeView(sInstance.mIconBanner);
				sInstance.mAttachedToView = false;
				
				if (sInstance.m_lastBannerRequestTS == -1) 	sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
				
				// Banner300x50ReuildMax is in seconds. With 60, a refresh is requested once more
				// than 60000 ms have passed since the last show or refresh, and the clock then
				// restarts.
				if (System.currentTimeMillis() - sInstance.m_lastBannerRequestTS > Banner300x50ReuildMax*1000)
				{
					DirectTap.Icon.refresh(sInstance.mActivity);
					sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
				}
			}
		} catch (Exception e) {Log.e("AX", "Direct Tap threw exception at invalidateAll300x50"); }
	}
	
	/**
	 * True whenever initialization succeeded, whether or not a banner is shown.
	 */
	public static boolean Has320x50Ad() {
		return sInstance != null;
	}
	
	public static void ShowExitScreen() {
		if (sInstance == null) return;
		// Registers this instance as the listener, so the spinner callbacks below run for the exit
		// screen.
		try { new DirectTap.FinishScreen(sInstance.mActivity)
	      .setDirectTapListener(sInstance)
	      .show();} 
	      catch (Exception e) {Log.e("AX", "Direct Tap threw exception at showfinishscreen");}
	      
	}
	
	public static void requestFullscreen(boolean request) {
		if (sInstance == null) return;
		// Passing false does nothing.
		if (request) showFullscreen();
	}
	
	public static void showFullscreen() {
		if (sInstance == null) return;
		
		try { new DirectTap.FullScreen(sInstance.mActivity).show();} 
		catch (Exception e) {Log.e("AX", "Direct Tap threw exception at requestFullscreen"); }
	}
	
	
	 @Override
	 public void onStartWaiting(Activity activity) {
	  if (sInstance == null) return; 
	  // Shows a spinner the user cannot cancel, unless one is already showing, so repeated waiting
	  // callbacks do not stack dialogs; onShow and onShowNotPossible dismiss it.
	  if(progressDialog == null || !progressDialog.isShowing()) {
	   progressDialog = new ProgressDialog(sInstance.mActivity);
	   progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	   progressDialog.setMessage("Loading...");
	   progressDialog.setCancelable(false);
	   progressDialog.show();
	  }
	 }
	 
	 @Override
	    public boolean onShowNotPossible(Activity activity, int cause) {
	        if (progressDialog != null && progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }

	        return false;
	    }
	 
	    @Override
	    public void onShow(Activity activity) {
	        if (progressDialog != null && progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
	    }
	 
	    @Override
	    public void onDismiss(Activity activity, int cause) {
	    }
}

/*
 * Starts a second ad SDK from package resource settings on one lazily created instance and shows
 * that SDK's finish screen on demand. The instance acts as the finish screen's listener. While the
 * SDK downloads data it shows a spinner the user cannot cancel, and it dismisses the spinner when
 * the screen appears or cannot be shown.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.metaps.Exchanger;
import com.metaps.ExchangerListener;

public class AxExchanger implements ExchangerListener { 
	private static AxExchanger sInstance = null;
	private Context mContext;
	private Activity mActivity;
	private static String appid;
	private static boolean TEST_MODE; 
	private static int ORIENTATION;
	
	 private ProgressDialog progressDialog = null;
	 
	 RelativeLayout Layout;
	
	/**
	 * Only logs the dismissal cause; codes outside 0 to 5, and calls made before initialize,
	 * produce no log.
	 */
	public void onDismiss(Activity activity, int cause) {
	        if (sInstance != null) {
	            switch (cause) {
	                case 0:
	                    Log.e("AX", "Log(Exchanger back)");
	                    break;
	                case 1:
	                    Log.e("AX", "Log(Exchanger close)");
	                    break;
	                case 2:
	                    Log.e("AX", "Log(Exchange Finish button)");
	                    break;
	                case 3:
	                    Log.e("AX", "Log(Exchange Click outside of FullScreen)");
	                    break;
	                case 4:
	                    Log.e("AX", "Log(Exchange Click on URL)");
	                    break;
	                case 5:
	                    Log.e("AX", "Log(Exchange Download an application)");
	                    break;
	                default:
	                    break;
	            }
	        }
	    }

	    @Override
	    public void onShow(Activity activity) {
	        if (progressDialog != null && progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
	    }

	    @Override
	    public boolean onShowNotPossible(Activity activity, int cause) {
	        if (progressDialog != null && progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
	        return false;
	    }

	    // Callback that is executed during data download.
	    @Override
	    public void onStartWaiting(Activity activity) {
	        if (sInstance != null) {
	            // The dialog is bound to the stored activity, not to the activity passed to the
	            // callback.
	            if (progressDialog == null || !progressDialog.isShowing()) {
	                progressDialog = new ProgressDialog(sInstance.mActivity);
	                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	                progressDialog.setMessage("Loading...");
	                progressDialog.setCancelable(false);
	                progressDialog.show();
	            }
	        }
	    }
	
	public AxExchanger(Context ctx, Activity activity, RelativeLayout layout) {
		appid = AXJNILib.GetPackageResourceByName(activity, "EXCHANGER_appid");
		TEST_MODE = AXJNILib.GetPackageResourceByNameBool(activity, "EXCHANGER_TEST_MODE");
		int ORITMP = AXJNILib.GetPackageResourceByNameInt(activity, "EXCHANGER_ORIENTATION");
		
		// map the resource setting to the SDK's orientation codes
		switch(ORITMP)
		{
		case 0: ORIENTATION = 1; break;
		case 1: ORIENTATION = 3; break;
		case 2: ORIENTATION = 2; break;
		}
		
		// A value other than 0, 1 or 2 leaves ORIENTATION as it was, which is 0 before any
		// construction.
		mContext = ctx;
		mActivity = activity;
		Layout = layout;
		// A failed start is only logged and the instance is still kept, so ShowExitScreen will
		// still try to show the screen.
		try {
			Exchanger.start(mActivity, appid, ORIENTATION, TEST_MODE);
			Log.e("AX", "Exchanger initialized");
		} catch (Exception e) {Log.e("AX", "Exchanger threw exception at start");}
	}
	
	/**
	 * Only the first call constructs an instance; later calls are ignored, whatever their
	 * arguments.
	 */
	public static void  initialize(Context ctx, Activity activity, RelativeLayout layout) {
		if (sInstance == null)
			sInstance = new AxExchanger(ctx, activity, layout);
	}
	
	public static void ShowExitScreen() {
		if (sInstance == null) return;
		// Passes this instance as the listener, so the spinner callbacks above follow the screen's
		// loading.
		try {Exchanger.showFinishScreen(sInstance.mActivity, sInstance, false);} 
		catch (Exception e) {Log.e("AX", "Exchanger threw exception at showfinishscreen"); }
	}

	/**
	 * AxStop and Resume do nothing beyond their null guards.
	 */
	public static void AxStop() {
		if (sInstance == null) return;
	}
	
	public static void Resume() {
		if (sInstance == null) return;
	}
}

// Stand-in for the Google Mobile Ads (AdMob) SDK's AdView (com.google.android.gms.ads), not served
// by any registry here. A plain solid green placeholder of the ad size that shows; loadAd posts
// onAdLoaded, or onAdFailedToLoad(3) (no fill) once setNoFill(true) is set. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	static boolean sNoFill = false;

	String mAdUnitId = null;
	AdListener mListener = null;

	/** Run/test switch: true makes every later load answer "no fill" (3). Default false: ads load. */
	public static void setNoFill(boolean noFill) { sNoFill = noFill; }

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
		setAdSize(new AdSize(320, 50));
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int)(size.mWidth * density));
		setMinimumHeight((int)(size.mHeight * density));
	}

	public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }
	public void setAdListener(AdListener listener) { mListener = listener; }
	public void destroy() { mListener = null; }

	/**
	 * Ignores the ad unit id, unlike AdMob, which throws in loadAd when it is unset.
	 */
	public void loadAd(AdRequest request) {
		final boolean noFill = sNoFill;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener == null) return;
				if (noFill) mListener.onAdFailedToLoad(3);
				else mListener.onAdLoaded();
			}
		});
	}
}

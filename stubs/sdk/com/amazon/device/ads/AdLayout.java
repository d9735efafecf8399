// Stand-in for the Amazon Mobile Ads SDK's AdLayout (com.amazon.device.ads), not served by any
// registry here. A plain solid orange placeholder of the ad size that shows; loadAd posts
// onAdLoaded, or onAdFailedToLoad with a "no fill" AdError once setNoFill(true) is set. No network.
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
	static boolean sNoFill = false;

	AdListener mListener = null;

	/** Run/test switch: true makes every later load answer "no fill". Default false: ads load. */
	public static void setNoFill(boolean noFill) { sNoFill = noFill; }

	public AdLayout(Activity activity, AdSize size) {
		super(activity);
		setBackgroundColor(Color.rgb(0xFF, 0x99, 0x00));
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int)(size.mWidth * density));
		setMinimumHeight((int)(size.mHeight * density));
	}

	public void setListener(AdListener listener) { mListener = listener; }
	public void destroy() { mListener = null; }

	/**
	 * Options are ignored; the real loadAd returns a boolean, while here it returns nothing.
	 */
	public void loadAd(AdTargetingOptions options) {
		final boolean noFill = sNoFill;
		final AdLayout layout = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener == null) return;
				if (noFill) mListener.onAdFailedToLoad(layout, new AdError("no fill"));
				else mListener.onAdLoaded(layout, new AdProperties());
			}
		});
	}
}

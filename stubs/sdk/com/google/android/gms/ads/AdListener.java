// Stand-in for AdMob's AdListener (Google Mobile Ads SDK, not served by any registry here).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdOpened() {}
}

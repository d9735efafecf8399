// Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK, not served by any registry here):
// the project only declares a field of this type and never builds one.
package com.google.android.gms.ads;

public class InterstitialAd {
	InterstitialAd() {}
}

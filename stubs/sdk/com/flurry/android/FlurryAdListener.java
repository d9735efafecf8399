// Stand-in for FlurryAdListener (Flurry SDK, not served by any registry here).
package com.flurry.android;

public interface FlurryAdListener {
	boolean shouldDisplayAd(String space, FlurryAdType type);
	void spaceDidFailToReceiveAd(String space);
	void spaceDidReceiveAd(String space);
	void onAdClicked(String space);
	void onAdClosed(String space);
	void onAdOpened(String space);
	void onApplicationExit(String space);
	void onRenderFailed(String space);
	void onVideoCompleted(String space);
	void onRendered(String space);
}

// Stand-in for FlurryAdType (Flurry SDK, not served by any registry here): the type that
// FlurryAds.displayAd hands to shouldDisplayAd.
package com.flurry.android;

public enum FlurryAdType {
	WEB_TAKEOVER
}

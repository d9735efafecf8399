// Stand-in for FlurryAdType (Flurry SDK, not served by any registry here): only named by the
// project (shouldDisplayAd, which this stand-in never asks).
package com.flurry.android;

public enum FlurryAdType {
	WEB_TAKEOVER
}

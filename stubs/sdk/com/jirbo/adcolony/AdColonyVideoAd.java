// Stand-in for AdColony's AdColonyVideoAd (AdColony SDK, not served by any registry here):
// a fullscreen video ad for one zone; show() is in AdColonyAd.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
	public AdColonyVideoAd(String zoneId) { super(zoneId); }

	public AdColonyVideoAd withListener(AdColonyAdListener listener) { mListener = listener; return this; }
}

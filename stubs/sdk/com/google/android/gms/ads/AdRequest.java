// Stand-in for AdMob's AdRequest (Google Mobile Ads SDK, not served by any registry here): an
// empty request; nothing is targeted.
package com.google.android.gms.ads;

public class AdRequest {
	AdRequest() {}

	public static class Builder {
		public AdRequest build() { return new AdRequest(); }
	}
}

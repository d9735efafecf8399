// Stand-in for AdTargetingOptions (Amazon Mobile Ads SDK, not served by any registry here):
// empty; nothing is targeted.
package com.amazon.device.ads;

public class AdTargetingOptions {
	public AdTargetingOptions() {}
}

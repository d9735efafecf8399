// Stand-in for AdProperties (Amazon Mobile Ads SDK, not served by any registry here): empty.
package com.amazon.device.ads;

public class AdProperties {
	AdProperties() {}
}

// Stand-in for AdError (Amazon Mobile Ads SDK, not served by any registry here): its text is
// the reason.
package com.amazon.device.ads;

/**
 * Only toString gives the reason, and there is no getCode; the real AdError also has getMessage.
 */
public class AdError {
	String mMessage;

	AdError(String message) { mMessage = message; }

	@Override
	public String toString() { return mMessage; }
}

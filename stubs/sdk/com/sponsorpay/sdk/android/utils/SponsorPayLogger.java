// Stand-in for the SponsorPay SDK (not served by any registry here): logs to android.util.Log.
package com.sponsorpay.sdk.android.utils;

import android.util.Log;

public class SponsorPayLogger {
	private static boolean sEnabled;

	public static boolean enableLogging(boolean enable) {
		sEnabled = enable;
		return sEnabled;
	}

	public static void e(String tag, String message, Exception exception) {
		if (sEnabled) Log.e(tag, message, exception);
	}
}

// Stand-in for the SponsorPay SDK (not served by any registry here): start() checks the app id; no
// network.
package com.sponsorpay.sdk.android;

import android.app.Activity;

public class SponsorPay {
	public static String start(String appId, String userId, String securityToken, Activity activity) {
		if (appId == null || appId.length() == 0) throw new IllegalArgumentException("SponsorPay app id is empty");
		return appId + "-" + userId;
	}
}

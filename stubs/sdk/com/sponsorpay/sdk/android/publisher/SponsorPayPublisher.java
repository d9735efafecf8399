// Stand-in for the SponsorPay SDK (not served by any registry here): the offer wall is an intent
// (ACTION_OFFER_WALL).
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

public class SponsorPayPublisher {
	public static final String ACTION_OFFER_WALL = "com.sponsorpay.sdk.android.OFFER_WALL";

	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
		return new Intent(ACTION_OFFER_WALL).putExtra("shouldStayOpen", Boolean.TRUE.equals(shouldStayOpen));
	}
}

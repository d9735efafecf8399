// Stand-in for the TrialPay SDK (not served by any registry here): openOfferwall starts the offer
// wall intent (ACTION_OFFER_WALL) for a touchpoint registered with registerVic. No network.
package com.trialpay.android.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TrialpayManager {
	public static final String ACTION_OFFER_WALL = "com.trialpay.android.OFFER_WALL";

	private static TrialpayManager sInstance;

	private Activity mActivity;
	private String mSid;
	private final Map<String, String> mVics = new HashMap<String, String>();

	public static TrialpayManager getInstance(Activity activity) {
		if (sInstance == null) sInstance = new TrialpayManager();
		sInstance.mActivity = activity;
		return sInstance;
	}

	public void setSid(String sid) { mSid = sid; }
	public void registerVic(String touchpoint, String vic) { mVics.put(touchpoint, vic); }

	public void openOfferwall(String touchpoint) {
		if (!mVics.containsKey(touchpoint)) {
			Log.e("Trialpay", "touchpoint not registered: " + touchpoint);
			return;
		}
		mActivity.startActivity(new Intent(ACTION_OFFER_WALL).putExtra("touchpoint", touchpoint).putExtra("vic", mVics.get(touchpoint)).putExtra("sid", mSid));
	}
}

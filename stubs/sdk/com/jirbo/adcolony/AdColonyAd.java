// Stand-in for the AdColony SDK's AdColonyAd (com.jirbo.adcolony), not served by any registry
// here. show() on a ready ad posts onAdColonyAdStarted, then (rewarded ads) the zone's reward to the
// V4VC listeners, then onAdColonyAdAttemptFinished; not ready: only onAdColonyAdAttemptFinished.
package com.jirbo.adcolony;


import java.util.ArrayList;

public abstract class AdColonyAd {
	String mZone;
	AdColonyAdListener mListener = null;

	AdColonyAd(String zoneId) { mZone = zoneId; }

	public boolean isReady() { return AdColony.isZoneReady(mZone); }

	public void show() {
		final boolean ready = isReady();
		final boolean rewarded = this instanceof AdColonyV4VCAd;
		final int[] state = AdColony.state(mZone);
		if (ready && rewarded && state[1] > 0) state[1]--;
		final AdColonyAd ad = this;
		final AdColonyAdListener listener = mListener;
		final ArrayList<AdColonyV4VCListener> v4vc = new ArrayList<AdColonyV4VCListener>(AdColony.sV4VCListeners);
		AdColony.post(new Runnable() {
			public void run() {
				if (ready && listener != null) listener.onAdColonyAdStarted(ad);
				if (ready && rewarded) {
					AdColonyV4VCReward reward = new AdColonyV4VCReward(true, state[2]);
					for (int i = 0; i < v4vc.size(); i++) v4vc.get(i).onAdColonyV4VCReward(reward);
				}
				if (listener != null) listener.onAdColonyAdAttemptFinished(ad);
			}
		});
	}
}

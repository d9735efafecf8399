// Stand-in for AdColony's AdColonyAdListener (AdColony SDK, not served by any registry here).
package com.jirbo.adcolony;

public interface AdColonyAdListener {
	void onAdColonyAdAttemptFinished(AdColonyAd ad);
	void onAdColonyAdStarted(AdColonyAd ad);
}

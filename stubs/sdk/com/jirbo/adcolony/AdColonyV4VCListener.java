// Stand-in for AdColony's AdColonyV4VCListener (AdColony SDK, not served by any registry here).
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}

// Stand-in for AdColony's AdColonyV4VCReward (AdColony SDK, not served by any registry here):
// success and the zone's reward amount of a shown rewarded view.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
	boolean mSuccess;
	int mAmount;

	AdColonyV4VCReward(boolean success, int amount) { mSuccess = success; mAmount = amount; }

	public boolean success() { return mSuccess; }
	public int amount() { return mAmount; }
}

// Stand-in for the Metaps offer wall SDK (not served by any registry here): one credited reward.
package net.metaps.sdk;

public class Offer {
	final int mCurrency;

	Offer(int currency) {
		mCurrency = currency;
	}

	public int getErrorCode() {
		return 0;
	}
}

// Stand-in for the Google Play billing helper (not served by any registry here): an outcome, 0 is success.
package com.android.vending.billing.util;

public class IabResult {
	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() { return mResponse == 0; }
	public String getMessage() { return mMessage; }

	@Override
	public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}

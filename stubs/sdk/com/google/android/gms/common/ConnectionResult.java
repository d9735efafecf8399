// Stand-in for Google Play services (not served by any registry here): why a GoogleApiClient did
// not connect. A sign-in failure carries a resolution; starting it opens the sign-in screen with
// activity.startActivityForResult and tells the stand-in GoogleApiClient it was started.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class ConnectionResult {

	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;
	private final Intent mResolution;

	public ConnectionResult(int errorCode, Intent resolution) {
		mErrorCode = errorCode;
		mResolution = resolution;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean hasResolution() {
		return mResolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (mResolution == null) return;
		GoogleApiClient.onResolutionStarted();
		// Play services starts a PendingIntent's sender here; this stub starts a plain Intent.
		activity.startActivityForResult(mResolution, requestCode);
	}
}

// Stand-in for Google Play services (not served by any registry here). No network: connect
// posts its answer to the main looper. It fails with a sign-in resolution (SIGN_IN_REQUIRED)
// until that resolution has been started and the app, having got RESULT_OK from it, connects
// again; from then on the player stays signed in until reset().
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	private static boolean sResolutionStarted = false;
	private static boolean sSignedIn = false;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailed;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
			mCallbacks = callbacks;
			mFailed = failed;
		}

		/**
		 * Ignored here; the real builder adds the API to the client.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mCallbacks, mFailed);
		}
	}

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailed;
	private boolean mConnected = false;

	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
		mCallbacks = callbacks;
		mFailed = failed;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (sResolutionStarted) sSignedIn = true;
				sResolutionStarted = false;
				if (sSignedIn) {
					mConnected = true;
					mCallbacks.onConnected(null);
				} else {
					mFailed.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent("com.google.android.gms.SIGN_IN")));
				}
			}
		});
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** Stand-in link: ConnectionResult.startResolutionForResult calls this. */
	public static void onResolutionStarted() {
		sResolutionStarted = true;
	}

	/** For a test or run: signed out, no resolution started. */
	public static void reset() {
		sResolutionStarted = false;
		sSignedIn = false;
	}
}

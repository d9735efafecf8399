// Stand-in for the Facebook Android SDK (not served by any registry here). With the login UI the
// local login succeeds; without it the session opens only after an earlier login (else no callback,
// null). Callbacks are posted to the main looper. No network.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActive;
	private static boolean sLoggedInBefore;

	private SessionState mState = SessionState.CREATED;

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		if (!allowLoginUI && !sLoggedInBefore) return null;
		sLoggedInBefore = true;
		if (sActive == null) sActive = new Session();
		final Session session = sActive;
		session.mState = SessionState.OPENED;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.call(session, session.mState, null);
				}
			});
		}
		return session;
	}

	public static Session getActiveSession() { return sActive; }
	public boolean isOpened() { return mState == SessionState.OPENED; }

	/**
	 * Always false here; the real Session returns true when it handled the login result.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Test hook: no session and no earlier login. */
	public static void reset() {
		if (sActive != null) sActive.mState = SessionState.CLOSED;
		sActive = null;
		sLoggedInBefore = false;
	}
}

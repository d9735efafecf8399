// Stand-in for DirectTapListener (DirectTap SDK, not served by any registry here).
package com.directtap;

import android.app.Activity;

public interface DirectTapListener {
	void onStartWaiting(Activity activity);
	boolean onShowNotPossible(Activity activity, int cause);
	void onShow(Activity activity);
	void onDismiss(Activity activity, int cause);
}

// Stand-in for ExchangerListener (Metaps Exchanger SDK, not served by any registry here).
package com.metaps;

import android.app.Activity;

public interface ExchangerListener {
	void onStartWaiting(Activity activity);
	boolean onShowNotPossible(Activity activity, int cause);
	void onShow(Activity activity);
	void onDismiss(Activity activity, int cause);
}

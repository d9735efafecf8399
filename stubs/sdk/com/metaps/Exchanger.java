// Stand-in for the Metaps Exchanger SDK (com.metaps), not served by any registry here.
// showFinishScreen shows a plain solid teal dialog in place of the exit-screen ad, posts onShow
// when it shows and onDismiss(activity, 1) when it is closed. No network.
package com.metaps;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class Exchanger {
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void start(Activity activity, String appId, int orientation, boolean testMode) {
		Log.d("AX", "Exchanger stand-in started app:" + appId + " orientation:" + orientation + " test:" + testMode);
	}

	/** The last argument is taken as the callers pass it; it changes nothing here. */
	public static void showFinishScreen(final Activity activity, final ExchangerListener listener, boolean flag) {
		post(new Runnable() {
			public void run() {
				Dialog dialog = new Dialog(activity);
				View ad = new View(activity);
				ad.setBackgroundColor(Color.rgb(0x00, 0x89, 0x7B));
				ad.setMinimumWidth(300);
				ad.setMinimumHeight(250);
				dialog.setContentView(ad);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						post(new Runnable() {
							public void run() { listener.onDismiss(activity, 1); }
						});
					}
				});
				dialog.show();
				listener.onShow(activity);
			}
		});
	}
}

// Stand-in for the DirectTap ad SDK (com.directtap), not served by any registry here.
// Starter records the app settings; Icon builds a DirectTapIcon placeholder view; FinishScreen
// and FullScreen show a plain solid dark blue dialog in place of the ad screen. FinishScreen posts
// onShow when shown and onDismiss(activity, 1) when closed. No network.
package com.directtap;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class DirectTap {
	static int sIconSize = 0;
	static int sIconNumber = 1;
	static ArrayList<DirectTapIcon> sIcons = new ArrayList<DirectTapIcon>();

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static void showScreen(final Activity activity, final DirectTapListener listener, final boolean full) {
		post(new Runnable() {
			public void run() {
				Dialog dialog = full ? new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) : new Dialog(activity);
				View ad = new View(activity);
				ad.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
				ad.setMinimumWidth(300);
				ad.setMinimumHeight(250);
				dialog.setContentView(ad);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						if (listener != null) post(new Runnable() {
							public void run() { listener.onDismiss(activity, 1); }
						});
					}
				});
				dialog.show();
				if (listener != null) listener.onShow(activity);
			}
		});
	}

	public static class Starter {
		String mAppCode;
		int mIconSize = 0;
		int mIconNumber = 1;
		boolean mTestMode = false;

		public Starter(Activity activity, String appCode) { mAppCode = appCode; }
		public Starter setIconSize(int size) { mIconSize = size; return this; }
		public Starter setIconNumber(int number) { mIconNumber = number; return this; }
		public Starter setTestMode(boolean testMode) { mTestMode = testMode; return this; }

		public void start() {
			sIconSize = mIconSize;
			sIconNumber = mIconNumber;
			Log.d("AX", "DirectTap stand-in started app:" + mAppCode + " test:" + mTestMode);
		}
	}

	public static class Icon {
		Activity mActivity;
		boolean mReleaseOnDetached = true;
		int mIconSize = sIconSize;
		int mIconNumber = sIconNumber;

		public Icon(Activity activity) { mActivity = activity; }
		public Icon setReleaseOnDetached(boolean release) { mReleaseOnDetached = release; return this; }
		public Icon setRefreshTimeInterval(int ms) { return this; } // refreshed only by refresh()
		public Icon setIconSize(int size) { mIconSize = size; return this; }
		public Icon setIconNumber(int number) { mIconNumber = number; return this; }

		public DirectTapIcon build() {
			DirectTapIcon icon = new DirectTapIcon(mActivity, mIconSize, mIconNumber, mReleaseOnDetached);
			sIcons.add(icon);
			return icon;
		}

		/** Reloads (redraws) the icons of this activity that are not released. */
		public static void refresh(Activity activity) {
			for (int i = 0; i < sIcons.size(); i++)
				if (sIcons.get(i).getContext() == activity) sIcons.get(i).invalidate();
		}
	}

	public static class FinishScreen {
		Activity mActivity;
		DirectTapListener mListener = null;

		public FinishScreen(Activity activity) { mActivity = activity; }
		public FinishScreen setDirectTapListener(DirectTapListener listener) { mListener = listener; return this; }
		public void show() { showScreen(mActivity, mListener, false); }
	}

	public static class FullScreen {
		Activity mActivity;

		public FullScreen(Activity activity) { mActivity = activity; }
		public void show() { showScreen(mActivity, null, true); }
	}
}

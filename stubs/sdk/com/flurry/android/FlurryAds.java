// Stand-in for the Flurry ads SDK's FlurryAds (com.flurry.android), not served by any registry
// here. fetchAd posts spaceDidReceiveAd, or spaceDidFailToReceiveAd once setNoFill(true) is set;
// displayAd, when the listener's shouldDisplayAd allows it, shows a fetched fullscreen space as the
// SDK's takeover would, a full-screen dialog with a plain solid purple placeholder, and posts
// onAdOpened; closing it (or removeAd) posts onAdClosed.
// No network.
package com.flurry.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;

public class FlurryAds {
	static FlurryAdListener sListener = null;
	static boolean sNoFill = false;
	static HashSet<String> sFetched = new HashSet<String>();
	static HashMap<String, Dialog> sShown = new HashMap<String, Dialog>();

	/** Run/test switch: true makes every later fetch answer "no fill". Default false: ads load. */
	public static void setNoFill(boolean noFill) { sNoFill = noFill; }

	public static void setAdListener(FlurryAdListener listener) { sListener = listener; }

	public static void fetchAd(Context context, final String space, ViewGroup group, FlurryAdSize size) {
		final boolean noFill = sNoFill;
		if (!noFill) sFetched.add(space);
		post(new Runnable() {
			public void run() {
				if (sListener == null) return;
				if (noFill) sListener.spaceDidFailToReceiveAd(space);
				else sListener.spaceDidReceiveAd(space);
			}
		});
	}

	public static void displayAd(Context context, final String space, ViewGroup group) {
		if (!sFetched.remove(space)) return;
		if (sListener != null && !sListener.shouldDisplayAd(space, FlurryAdType.WEB_TAKEOVER)) return;
		View ad = new View(context);
		ad.setBackgroundColor(Color.rgb(0x7B, 0x1F, 0xA2));
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				sShown.remove(space);
				post(new Runnable() {
					public void run() { if (sListener != null) sListener.onAdClosed(space); }
				});
			}
		});
		sShown.put(space, dialog);
		dialog.show();
		post(new Runnable() {
			public void run() { if (sListener != null) sListener.onAdOpened(space); }
		});
	}

	public static void removeAd(Context context, final String space, ViewGroup group) {
		Dialog dialog = sShown.get(space);
		if (dialog != null) dialog.dismiss();
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}

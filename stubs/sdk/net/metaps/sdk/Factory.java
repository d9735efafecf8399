// Stand-in for the Metaps offer wall SDK (not served by any registry here). The wall is an intent;
// credit() hands currency to the Receiver (posted); it stays pending while retrieve answers false
// and is handed again on the next runInstallReport or credit. No network.
package net.metaps.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Factory {
	public static final String ACTION_OFFER_WALL = "net.metaps.sdk.OFFER_WALL";

	private static Receiver sReceiver;
	private static final List<Offer> sPending = new ArrayList<Offer>();

	public static void initialize(Activity activity, Receiver receiver, String clientId, String applicationId, String applicationKey, int mode) {
		if (receiver == null) throw new IllegalArgumentException("Metaps receiver is null");
		sReceiver = receiver;
	}

	public static void launchOfferWall(Activity activity, String endUserId, String scenario) {
		activity.startActivity(new Intent(ACTION_OFFER_WALL).putExtra("endUserId", endUserId).putExtra("scenario", scenario));
	}

	public static void runInstallReport() {
		if (sReceiver == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Offer offer : new ArrayList<Offer>(sPending)) {
					if (sReceiver != null && sReceiver.retrieve(offer.mCurrency, offer)) sPending.remove(offer);
				}
			}
		});
	}

	/** Run/test hook: the offer wall credits this amount to the user. */
	public static void credit(int currency) {
		sPending.add(new Offer(currency));
		runInstallReport();
	}
}

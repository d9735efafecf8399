// Stand-in for the Google Play billing helper (not served by any registry here). Empty store until
// addItem; answers unpaid: handleActivityResult fails the pending purchase unless setPaid(sku, true)
// (RESULT_CANCELED is a cancel). Listeners are posted to the main looper. No network.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private static final Map<String, SkuDetails> sStore = new HashMap<String, SkuDetails>();
	private static final Set<String> sPaid = new HashSet<String>();

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private String mPendingSku;
	private int mPendingRequest;
	private OnIabPurchaseFinishedListener mPendingListener;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * Setup always succeeds here without binding to any billing service, unlike the real helper.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mMain.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				if (sStore.containsKey(sku)) inv.mDetails.put(sku, sStore.get(sku));
			}
		}
		mMain.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		mPendingSku = sku;
		mPendingRequest = requestCode;
		mPendingListener = listener;
		// Starts a plain activity with the SKU as an extra; the real helper asks Play for a buy
		// intent and starts it with startIntentSenderForResult.
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPendingListener == null || requestCode != mPendingRequest) return false;
		String sku = mPendingSku;
		OnIabPurchaseFinishedListener listener = mPendingListener;
		mPendingListener = null;
		if (resultCode == Activity.RESULT_CANCELED) finish(listener, new IabResult(1, "User canceled."), null);
		else if (!sPaid.contains(sku)) finish(listener, new IabResult(6, "Purchase not paid: " + sku), null);
		else finish(listener, new IabResult(0, "Success"), new Purchase(sku));
		return true;
	}

	/** Run/test hook: puts an item in the store. */
	public static void addItem(String sku, String price, String title, String description) {
		sStore.put(sku, new SkuDetails(sku, price, title, description));
	}

	/** Run/test hook: the user pays for this SKU (true) or not (false, the default). */
	public static void setPaid(String sku, boolean paid) {
		if (paid) sPaid.add(sku);
		else sPaid.remove(sku);
	}

	/** Test hook: empty store, nothing paid. */
	public static void reset() {
		sStore.clear();
		sPaid.clear();
	}

	/**
	 * The listener is posted to the main looper here; the real helper calls it directly inside
	 * handleActivityResult.
	 */
	private void finish(final OnIabPurchaseFinishedListener listener, final IabResult result, final Purchase purchase) {
		mMain.post(new Runnable() {
			public void run() {
				if (listener != null) listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}
}

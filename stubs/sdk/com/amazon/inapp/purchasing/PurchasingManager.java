// Stand-in for Amazon In-App Purchasing (not served by any registry here). Empty store until addItem;
// unknown SKU: INVALID_SKU; known: FAILED unless setPaid (then SUCCESSFUL with a Receipt).
// Responses are posted to the observer on the main looper. No network.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * There is no initiatePurchaseUpdatesRequest, so earlier purchases are never restored, unlike the
 * real manager.
 */
public final class PurchasingManager {
	private static BasePurchasingObserver sObserver;
	private static int sNextRequest = 1;
	private static final Map<String, Item> sStore = new HashMap<String, Item>();
	private static final Set<String> sPaid = new HashSet<String>();

	public static void registerObserver(BasePurchasingObserver observer) { sObserver = observer; }

	public static String initiateGetUserIdRequest() {
		String id = nextId();
		answer(new GetUserIdResponse(id));
		return id;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		Map<String, Item> items = new LinkedHashMap<String, Item>();
		Set<String> unavailable = new LinkedHashSet<String>();
		for (String sku : skus) {
			if (sStore.containsKey(sku)) items.put(sku, sStore.get(sku));
			else unavailable.add(sku);
		}
		String id = nextId();
		answer(new ItemDataResponse(id, items, unavailable));
		return id;
	}

	public static String initiatePurchaseRequest(String sku) {
		Item item = sStore.get(sku);
		PurchaseResponse.PurchaseRequestStatus status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
		if (item == null) status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		else if (!sPaid.contains(sku)) status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		Receipt receipt = status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL ? new Receipt(item) : null;
		String id = nextId();
		answer(new PurchaseResponse(id, status, receipt));
		return id;
	}

	/** Run/test hook: puts an item in the store. */
	public static void addItem(String sku, Item.ItemType type, String price, String title, String description) {
		sStore.put(sku, new Item(sku, type, price, title, description));
	}

	/** Run/test hook: the user pays for this SKU (true) or not (false, the default). */
	public static void setPaid(String sku, boolean paid) {
		if (paid) sPaid.add(sku);
		else sPaid.remove(sku);
	}

	/** Test hook: empty store, nothing paid (the observer stays). */
	public static void reset() {
		sStore.clear();
		sPaid.clear();
	}

	private static synchronized String nextId() {
		return "request-" + sNextRequest++;
	}

	private static void answer(final Object r) {
		final BasePurchasingObserver o = sObserver;
		if (o == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (r instanceof GetUserIdResponse) o.onGetUserIdResponse((GetUserIdResponse) r);
				else if (r instanceof ItemDataResponse) o.onItemDataResponse((ItemDataResponse) r);
				else o.onPurchaseResponse((PurchaseResponse) r);
			}
		});
	}
}

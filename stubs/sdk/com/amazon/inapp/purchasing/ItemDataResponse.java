// Stand-in for Amazon In-App Purchasing (not served by any registry here): items found and SKUs not.
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public final class ItemDataResponse {
	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final String mRequestId;
	private final Map<String, Item> mItems;
	private final Set<String> mUnavailable;

	ItemDataResponse(String requestId, Map<String, Item> items, Set<String> unavailable) {
		mRequestId = requestId;
		mItems = items;
		mUnavailable = unavailable;
	}

	public String getRequestId() { return mRequestId; }

	/**
	 * Derived here from the two sets, FAILED when both are empty; the real SDK returns the
	 * service's status.
	 */
	public ItemDataRequestStatus getItemDataRequestStatus() {
		if (mItems.isEmpty() && mUnavailable.isEmpty()) return ItemDataRequestStatus.FAILED;
		return mUnavailable.isEmpty() ? ItemDataRequestStatus.SUCCESSFUL : ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
	}

	public Map<String, Item> getItemData() { return mItems; }
	public Set<String> getUnavailableSkus() { return mUnavailable; }

	@Override
	public String toString() {
		return mRequestId + " " + getItemDataRequestStatus() + " " + mItems.keySet() + " " + mUnavailable;
	}
}

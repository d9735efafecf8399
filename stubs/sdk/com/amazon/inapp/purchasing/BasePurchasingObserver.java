// Stand-in for Amazon In-App Purchasing (not served by any registry here): the responses' observer.
package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Has no onSdkAvailable or onPurchaseUpdatesResponse, unlike the real observer.
 */
public abstract class BasePurchasingObserver {
	public BasePurchasingObserver(Context context) {
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	public void onItemDataResponse(ItemDataResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}
}

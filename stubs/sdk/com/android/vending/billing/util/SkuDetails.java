// Stand-in for the Google Play billing helper (not served by any registry here): an item in the store.
package com.android.vending.billing.util;

public class SkuDetails {
	private final String mSku, mPrice, mTitle, mDescription;

	SkuDetails(String sku, String price, String title, String description) {
		mSku = sku;
		mPrice = price;
		mTitle = title;
		mDescription = description;
	}

	public String getSku() { return mSku; }
	public String getPrice() { return mPrice; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }
}

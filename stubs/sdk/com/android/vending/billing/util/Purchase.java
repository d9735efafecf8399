// Stand-in for the Google Play billing helper (not served by any registry here): a paid purchase.
package com.android.vending.billing.util;

/**
 * Only the SKU; the real Purchase also carries an order id and a token.
 */
public class Purchase {
	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() { return mSku; }
}

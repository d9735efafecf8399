// Stand-in for the Google Play billing helper (not served by any registry here): requested SKUs found in the store.
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no purchases; the real Inventory also has getPurchase.
 */
public class Inventory {
	final Map<String, SkuDetails> mDetails = new HashMap<String, SkuDetails>();

	public SkuDetails getSkuDetails(String sku) { return mDetails.get(sku); }
}

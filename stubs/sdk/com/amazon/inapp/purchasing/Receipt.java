// Stand-in for Amazon In-App Purchasing (not served by any registry here): a paid item's receipt.
package com.amazon.inapp.purchasing;

/**
 * There is no purchase token, unlike the real Receipt.
 */
public final class Receipt {
	private final Item mItem;

	Receipt(Item item) {
		mItem = item;
	}

	public String getSku() { return mItem.getSku(); }
	public Item.ItemType getItemType() { return mItem.getItemType(); }
}

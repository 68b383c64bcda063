package com.belrarix.iap.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU, as a query of the billing service found them.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/** The purchase of the given SKU, or null when it is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}

/*
 * Owned purchases keyed by SKU, filled by IabHelper.queryInventoryAsync; getPurchase gives null
 * for an SKU not owned.
 */
package com.lantano.adsmobusi.utils;

import java.util.HashMap;
import java.util.Map;

// The owned purchases, by SKU
public class Inventory {

	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}

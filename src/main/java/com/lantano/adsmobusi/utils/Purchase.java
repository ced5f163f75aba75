/*
 * Parses purchase JSON for its productId and purchaseToken. optString leaves either as an empty
 * string when its key is absent, and malformed JSON throws JSONException.
 */
package com.lantano.adsmobusi.utils;

import org.json.JSONException;
import org.json.JSONObject;

// One purchase as Google Play signs it (INAPP_PURCHASE_DATA)
public class Purchase {

	String sku;
	String token;

	public Purchase(String purchaseData) throws JSONException {
		JSONObject o = new JSONObject(purchaseData);
		sku = o.optString("productId");
		token = o.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}
}

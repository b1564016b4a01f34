package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play billing (the version this code is written for is not served). */
public class SkuDetails {

	private final String originalJson;
	private final JSONObject json;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		originalJson = jsonSkuDetails;
		json = new JSONObject(jsonSkuDetails);
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getType() {
		return json.optString("type");
	}

	public String getPrice() {
		return json.optString("price");
	}

	@Override
	public String toString() {
		return "SkuDetails: " + originalJson;
	}
}

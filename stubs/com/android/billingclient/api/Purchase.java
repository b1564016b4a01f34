/*
 * A JSON-backed purchase that drops its signature; unlike a real Purchase, its acknowledged flag
 * is set in place by this stub's billing client.
 */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play billing (the version this code is written for is not served). */
public class Purchase {

	private final String originalJson;
	private final JSONObject json;
	String skuType;
	boolean acknowledged;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		originalJson = jsonPurchaseInfo;
		json = new JSONObject(jsonPurchaseInfo);
		acknowledged = json.optBoolean("acknowledged");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public String getDeveloperPayload() {
		return json.optString("developerPayload");
	}

	public boolean isAutoRenewing() {
		return json.optBoolean("autoRenewing");
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	@Override
	public String toString() {
		return "Purchase. Json: " + originalJson;
	}

	public static class PurchasesResult {
		private final BillingResult billingResult;
		private final List<Purchase> purchasesList;

		PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
			this.billingResult = billingResult;
			this.purchasesList = purchasesList;
		}

		public int getResponseCode() {
			return billingResult.getResponseCode();
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}

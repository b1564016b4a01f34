package com.android.billingclient.api;

/** Stand-in for Google Play billing (the version this code is written for is not served). */
public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

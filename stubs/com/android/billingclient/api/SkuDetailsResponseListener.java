package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play billing (the version this code is written for is not served). */
public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}

package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play billing (the version this code is written for is not served). */
public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

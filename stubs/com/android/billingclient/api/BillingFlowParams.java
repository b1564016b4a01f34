package com.android.billingclient.api;

/** Stand-in for Google Play billing (the version this code is written for is not served). */
public class BillingFlowParams {

	SkuDetails skuDetails;
	String accountId;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final BillingFlowParams params = new BillingFlowParams();

		public Builder setSkuDetails(SkuDetails skuDetails) {
			params.skuDetails = skuDetails;
			return this;
		}

		public Builder setAccountId(String accountId) {
			params.accountId = accountId;
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}
}

package com.android.billingclient.api;

/** Stand-in for Google Play billing (the version this code is written for is not served). */
public class AcknowledgePurchaseParams {

	String purchaseToken;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

		public Builder setPurchaseToken(String purchaseToken) {
			params.purchaseToken = purchaseToken;
			return this;
		}

		/**
		 * Dropped here; the library stores it.
		 */
		public Builder setDeveloperPayload(String developerPayload) {
			return this;
		}

		public AcknowledgePurchaseParams build() {
			return params;
		}
	}
}

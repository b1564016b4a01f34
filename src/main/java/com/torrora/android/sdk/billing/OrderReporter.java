package com.torrora.android.sdk.billing;

import com.android.billingclient.api.BillingClient;
import com.torrora.android.sdk.utils.log.QGLog;
import com.torrora.server.SdkServer;

/**
 * Tells the server that the order's purchase flow was launched, so that its purchase can be
 * verified later.
 */
public class OrderReporter {

	public static void reportOrder(BillingClient billingClient, String orderNum) {
		// Only the order number goes to the server; a refused report is logged and not retried.
		boolean reported = SdkServer.reportOrder(orderNum);
		QGLog.d("Overseas.OrderReporter", "reportOrder " + orderNum + " reported:" + reported);
	}
}

package com.torrora.android.sdk.service.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.torrora.android.sdk.utils.log.QGLog;
import com.torrora.server.SdkServer;

/**
 * Asks the server to verify a purchase and broadcasts its answer inside the app: "data" with the
 * server's JSON, or "error_data" when it could not be verified.
 */
public class PaymentService extends Binder {

	private static final String ACTION_VERIFY = "com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING";
	private final Context context;

	public PaymentService(Context context) {
		this.context = context;
	}

	/**
	 * signatureType is only logged; the server gets the purchase JSON and the order number.
	 */
	public void verifyPurchase(String originalJson, String signatureType, String orderNum) {
		QGLog.d("PaymentService", "verifyPurchase " + signatureType + " order " + orderNum);
		String answer = SdkServer.verify(originalJson, orderNum);
		// setPackage keeps the broadcast inside this app, where a receiver for this action is
		// registered.
		Intent intent = new Intent(ACTION_VERIFY).setPackage(context.getPackageName());
		if (answer != null) {
			intent.putExtra("data", answer);
		} else {
			// A failed verification carries the order number and the raw purchase JSON.
			intent.putExtra("error_data", "order " + orderNum + " not verified: " + originalJson);
		}
		context.sendBroadcast(intent);
	}
}

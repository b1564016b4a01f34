package com.torrora.android.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torrora.android.sdk.service.binder.PaymentService;

/**
 * The SDK's bound service; GooglePlayHelper binds it with the PAYMENT_SERVICE action to verify
 * purchases.
 */
public class QuickGameSdkService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new PaymentService, which broadcasts through this service's context.
		return new PaymentService(this);
	}
}

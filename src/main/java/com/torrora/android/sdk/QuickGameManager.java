/*
 * A singleton the game calls for sign-in, role reports, Google Play payment, Facebook sharing and
 * Adjust events, built on static SdkServer calls and a GooglePlayHelper. init must run before
 * login or logout, because both report through the SDKCallback that init stores in SdkCore.
 * onCreate must run before the other lifecycle methods, because it creates the helper they use. A
 * pay call records the order in four fields and starts billing setup. PayBillingCallback then
 * moves the helper through query, launch and consume, and ends in finishPay, which calls the
 * game's payment callback at most once per recorded flight.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.billing.BillingCallback;
import com.torrora.android.sdk.billing.GooglePlayHelper;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.service.SdkServiceHub;
import com.torrora.android.sdk.utils.log.QGLog;
import com.torrora.server.SdkServer;

/**
 * The SDK's entry point: account, role report, Google Play payment, share and attribution.
 */
public class QuickGameManager {

	private static final String TAG = "QuickGameManager";
	public static final String CHANNEL_ID = "googleplay";
	private static final QuickGameManager instance = new QuickGameManager();

	/**
	 * The game's listener. init stores it in SdkCore, and login and logout reach it through
	 * getGooglePlayCallback.
	 */
	public interface SDKCallback {
		void onInitFinished(boolean success);

		void onLoginFinished(QGUserData user, QGUserHolder holder);

		void onLogout();

		void onGooglePlaySub(String productId, String purchaseToken, boolean autoRenewing, boolean success);
	}

	/**
	 * Each method receives the game's product order id, the server order number (empty when no
	 * server order was created) and a message.
	 */
	public interface QGPaymentCallback {
		void onPaySuccess(String orderId, String orderNo, String errorMessage);

		void onPayFailed(String orderId, String orderNo, String errorMessage);

		void onPayCancel(String orderId, String orderNo, String errorMessage);
	}

	/**
	 * Null until onCreate runs, so onResume, onPause, onDestroy and onActivityResult throw
	 * NullPointerException if they are called earlier.
	 */
	private GooglePlayHelper googlePlayHelper;
	/**
	 * One instance serves every payment, and its methods read this manager's flight fields.
	 */
	private final PayBillingCallback billingCallback = new PayBillingCallback();

	// The payment in flight; null when none is.
	private Activity payActivity;
	private QGOrderInfo payOrder;
	/**
	 * The server order number from SdkServer.createOrder. It is passed to the purchase flow and
	 * handed back to the game.
	 */
	private String payOrderNum;
	private QGPaymentCallback payCallback;

	public static QuickGameManager getInstance() {
		return instance;
	}

	/**
	 * Stores the activity and callback before reporting, so later logins find the callback. The
	 * callback fires synchronously, and success depends only on productCode being non-null and
	 * non-empty: "" gives onInitFinished(false).
	 */
	public void init(Activity activity, String productCode, SDKCallback callback) {
		SdkCore.getInstance().init(activity, callback);
		callback.onInitFinished(productCode != null && !productCode.isEmpty());
	}

	public String getChannelId() {
		return CHANNEL_ID;
	}

	/**
	 * Sets billingCallback before initBilling, so the helper already has a callback when billing
	 * starts.
	 */
	public void onCreate(Activity activity) {
		googlePlayHelper = GooglePlayHelper.getInstance(activity);
		googlePlayHelper.setCallback(billingCallback);
		googlePlayHelper.initBilling(activity);
	}

	public void onStart(Activity activity) {
	}

	/**
	 * Every resume starts periodic queries and onPause cancels the timer, so the two calls stay
	 * paired.
	 */
	public void onResume(Activity activity) {
		googlePlayHelper.checkSubscriptions(activity);
		googlePlayHelper.startPeriodicQuery();
	}

	public void onPause(Activity activity) {
		googlePlayHelper.cancelQueryTimer();
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		googlePlayHelper.release();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		googlePlayHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/** Signs in with this device's ANDROID_ID. */
	public void login(Activity activity) {
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// null means the sign-in failed. Otherwise account[0] is the uid and account[1] the token,
		// in the order the QGUserData constructor takes them.
		String[] account = SdkServer.signIn(deviceId);
		if (account == null) {
			QGLog.e(TAG, "login failed for device " + deviceId);
			SdkCore.getInstance().getGooglePlayCallback().onLoginFinished(null, new QGUserHolder(QGUserHolder.LOGIN_FAILED));
			return;
		}
		// A device sign-in always produces a guest account with open type "guest".
		QGUserData user = new QGUserData(account[0], account[1], "guest", true);
		// The account is stored before success is reported, so the game's callback and later pay
		// calls can read it.
		SdkServiceHub.getInstance().getUserModule().setUserData(user);
		SdkCore.getInstance().getGooglePlayCallback().onLoginFinished(user, new QGUserHolder(QGUserHolder.LOGIN_SUCCESS));
	}

	public void logout(Activity activity) {
		// Clearing the account makes any later pay fail with "not logged in".
		SdkServiceHub.getInstance().getUserModule().setUserData(null);
		SdkCore.getInstance().getGooglePlayCallback().onLogout();
	}

	public void submitRoleInfo(String uid, QGRoleInfo role) {
		// The server's answer is only logged. A null role throws here, because its getters are
		// called directly.
		boolean accepted = SdkServer.submitRole(uid, role.getServerId(), role.getRoleId(), role.getRoleName(), role.getRoleLevel());
		QGLog.i(TAG, "submitRoleInfo uid:" + uid + " role:" + role.getRoleName() + " accepted:" + accepted);
	}

	/** The role is null until the game has set one. */
	public void pay(Activity activity, QGOrderInfo order, QGRoleInfo role, QGPaymentCallback callback) {
		// role may be null at this point, so the log line guards it.
		QGLog.i(TAG, "pay goods:" + order.getGoodsId() + " role:" + (role == null ? "" : role.getRoleId()));
		QGUserData user = SdkServiceHub.getInstance().getUserModule().getUserData();
		// No server order is requested without a signed-in user. A null orderNum therefore covers
		// both that case and a refused order, and the failure message tells the two apart.
		String orderNum = user == null ? null : SdkServer.createOrder(user.getUid(), order.getGoodsId());
		if (orderNum == null) {
			// The order number is passed as empty because none exists. The flight fields are left
			// untouched.
			callback.onPayFailed(order.getProductOrderId(), "", user == null ? "not logged in" : "order not created");
			return;
		}
		// These four fields are the flight state that PayBillingCallback reads, so they are set
		// before setup starts. A second pay before the first ends overwrites them.
		payActivity = activity;
		payOrder = order;
		payOrderNum = orderNum;
		payCallback = callback;
		GooglePlayHelper.getInstance(activity).startSetup(activity);
	}

	/**
	 * A positive outcome means success, zero means cancel and negative means failure; for example,
	 * finishPay(0, "cancelled") calls onPayCancel. Clearing payCallback before the call makes
	 * later results with no flight only log. payOrder and payOrderNum are kept.
	 */
	private void finishPay(int outcome, String message) {
		QGPaymentCallback callback = payCallback;
		if (callback == null) {
			QGLog.d(TAG, "no payment in flight: " + message);
			return;
		}
		payCallback = null;
		if (outcome > 0) {
			callback.onPaySuccess(payOrder.getProductOrderId(), payOrderNum, message);
		} else if (outcome == 0) {
			callback.onPayCancel(payOrder.getProductOrderId(), payOrderNum, message);
		} else {
			callback.onPayFailed(payOrder.getProductOrderId(), payOrderNum, message);
		}
	}

	/** Shares to the Facebook app a text that carries the server and role. */
	public void callFacebookShare(Activity activity, String serverId, String roleId) {
		// Sends plain text to the Facebook app package, for example "server s1, role r9". If the
		// app is missing, startActivity throws, and the exception is caught and logged.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.facebook.katana");
		intent.putExtra(Intent.EXTRA_TEXT, "server " + serverId + ", role " + roleId);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			QGLog.e(TAG, "callFacebookShare: " + e.getMessage());
		}
	}

	/**
	 * Revenue is attached only when a currency is given. With a null or empty currency, the
	 * revenue argument is ignored.
	 */
	public void trackAdjustEvent(String eventToken, double revenue, String currency) {
		AdjustEvent event = new AdjustEvent(eventToken);
		if (currency != null && !currency.isEmpty()) {
			event.setRevenue(revenue, currency);
		}
		Adjust.trackEvent(event);
	}

	/** Drives the payment in flight through GooglePlayHelper; upkeep results only log. */
	private class PayBillingCallback implements BillingCallback {

		/**
		 * Does nothing without a flight. Otherwise it queries the ordered goods as an in-app
		 * product.
		 */
		public void onBillingReady() {
			if (payCallback != null) {
				googlePlayHelper.queryPurchase(payOrder.getGoodsId(), BillingClient.SkuType.INAPP);
			}
		}

		public void onSkuDetailsLoaded() {
			if (payCallback != null) {
				GooglePlayHelper.launchPurchaseFlow(payActivity, payOrder.getGoodsId(), payOrderNum);
			}
		}

		/**
		 * All failure paths route to finishPay(-1). When no payment is in flight, they only log.
		 */
		public void onSkuQueryFailed(String msg) {
			finishPay(-1, msg);
		}

		public void onBillingError(String msg) {
			finishPay(-1, msg);
		}

		/**
		 * A finished purchase flow does not end the payment yet. The purchase is consumed first,
		 * and onPurchaseConsumed reports success.
		 */
		public void onPurchaseSuccess(Purchase purchase, String orderNum) {
			GooglePlayHelper.consumeCurrentPurchase(purchase);
		}

		public void onPurchaseFailed(String msg) {
			finishPay(-1, msg);
		}

		public void onPurchaseCancel() {
			finishPay(0, "cancelled");
		}

		public void onPurchaseConsumed(Purchase purchase) {
			// A subscription acknowledged by the upkeep also lands here; only the goods paid for ends the payment.
			if (payOrder != null && purchase.getSku().equals(payOrder.getGoodsId())) {
				finishPay(1, "");
			}
		}

		public void onConsumeFailed(String msg) {
			finishPay(-1, msg);
		}

		/**
		 * A purchase left over from earlier is consumed first. onHistoryConsumed then restarts the
		 * query for the order in flight.
		 */
		public void onHistoryPurchase(Purchase purchase) {
			GooglePlayHelper.consumeHistoryPurchase(purchase);
		}

		public void onHistoryConsumed(Purchase purchase) {
			// The earlier purchase is gone; the order in flight goes on.
			onBillingReady();
		}

		/**
		 * A failed consume of the earlier purchase fails the payment in flight.
		 */
		public void onHistoryConsumeFailed(String msg) {
			finishPay(-1, msg);
		}
	}
}

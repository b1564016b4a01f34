/*
 * Answers from one in-memory store shared by all clients: nothing talks to the Play Store, and
 * consume and acknowledge only change that list, whereas the real calls reach Google's servers.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play billing (the version this code is written for, with Purchase.getSku,
 * setDeveloperPayload and a synchronous queryPurchases, is not served). The store behind every
 * client answers unpaid: it sells no products and the user owns nothing, and a purchase flow ends
 * USER_CANCELED, unless a test's own call adds a product or approves the next purchase. An
 * approved purchase stays owned until it is consumed. Listeners are called on the main looper.
 */
public class BillingClient {

	public static final class BillingResponseCode {
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int DEVELOPER_ERROR = 5;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";
	}

	private static final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();
	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private static boolean approveNext = false;
	private static int orderCount = 0;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;
	private boolean ready = false;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * This has no effect here; the real builder refuses to build unless it was called.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	/** A test's own call: the store sells this product. */
	public static synchronized void addProduct(String sku, String skuType, String price) {
		try {
			products.put(sku, new SkuDetails(new JSONObject().put("productId", sku).put("type", skuType)
					.put("price", price).toString()));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A test's own call: the next purchase flow is paid instead of cancelled. */
	public static synchronized void approveNextPurchase() {
		approveNext = true;
	}

	/** A test's own call, or an approved flow: the user now owns this product. */
	public static synchronized Purchase grantPurchase(String sku, String skuType, String accountId) {
		try {
			orderCount++;
			Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA." + orderCount)
					.put("productId", sku).put("purchaseToken", UUID.randomUUID().toString())
					.put("purchaseTime", System.currentTimeMillis()).put("obfuscatedAccountId", accountId)
					.put("autoRenewing", SkuType.SUBS.equals(skuType)).toString(), "");
			purchase.skuType = skuType;
			owned.add(purchase);
			return purchase;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static synchronized List<Purchase> ownedPurchases(String skuType) {
		List<Purchase> list = new ArrayList<Purchase>();
		for (Purchase purchase : owned) {
			if (purchase.skuType.equals(skuType)) {
				list.add(purchase);
			}
		}
		return list;
	}

	/** A test's own call: an empty store again. */
	public static synchronized void reset() {
		products.clear();
		owned.clear();
		approveNext = false;
	}

	private static synchronized Purchase findOwned(String purchaseToken) {
		for (Purchase purchase : owned) {
			if (purchase.getPurchaseToken().equals(purchaseToken)) {
				return purchase;
			}
		}
		return null;
	}

	private static BillingResult result(int responseCode) {
		return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "response " + responseCode);
	}

	/**
	 * The connection always succeeds and never reports a disconnect, unlike the real client, which
	 * binds to the Play service and can fail.
	 */
	public void startConnection(final BillingClientStateListener stateListener) {
		mainHandler.post(new Runnable() {
			public void run() {
				ready = true;
				stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		if (!ready) {
			return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
		}
		return new Purchase.PurchasesResult(result(BillingResponseCode.OK), ownedPurchases(skuType));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
		final List<SkuDetails> found = new ArrayList<SkuDetails>();
		synchronized (BillingClient.class) {
			for (String sku : params.skusList) {
				SkuDetails details = products.get(sku);
				if (details != null && details.getType().equals(params.skuType)) {
					found.add(details);
				}
			}
		}
		final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
		mainHandler.post(new Runnable() {
			public void run() {
				responseListener.onSkuDetailsResponse(result(code), found);
			}
		});
	}

	/**
	 * No purchase screen is shown, and the flow's outcome is returned at once, so a cancel comes
	 * back here too; the real call returns whether the screen opened and reports a cancel only
	 * through the listener.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final BillingResult flowResult;
		final List<Purchase> purchases = new ArrayList<Purchase>();
		synchronized (BillingClient.class) {
			if (params.skuDetails == null) {
				flowResult = result(BillingResponseCode.DEVELOPER_ERROR);
			} else if (approveNext) {
				approveNext = false;
				purchases.add(grantPurchase(params.skuDetails.getSku(), params.skuDetails.getType(), params.accountId));
				flowResult = result(BillingResponseCode.OK);
			} else {
				flowResult = result(BillingResponseCode.USER_CANCELED);
			}
		}
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onPurchasesUpdated(flowResult, purchases.isEmpty() ? null : purchases);
			}
		});
		return flowResult;
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
		mainHandler.post(new Runnable() {
			public void run() {
				Purchase purchase = findOwned(params.purchaseToken);
				synchronized (BillingClient.class) {
					owned.remove(purchase);
				}
				responseListener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
			}
		});
	}

	public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
		mainHandler.post(new Runnable() {
			public void run() {
				Purchase purchase = findOwned(params.purchaseToken);
				if (purchase != null) {
					purchase.acknowledged = true;
				}
				responseListener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
			}
		});
	}
}

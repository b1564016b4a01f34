/*
 * Drives the plug-in through MainActivity's public calls against the stub store, account server
 * and event recorders. Each test starts from PluginTestBase's fresh launch, and the helpers sign
 * in, pay for a goods id and read the order cache in shared preferences. Outcomes are read from
 * the last message sent to Unity, from the purchases the store still owns and from the server's
 * records. Restarts pause the controller and call startActivity, so the static store and server
 * state carry over into the new launch.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.appevents.AppEventsLogger;
import com.torrora.android.sdk.billing.GooglePlayHelper;
import com.torrora.android.sdk.service.SdkServiceHub;
import com.torrora.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.junit.Test;

public class SdkTest extends PluginTestBase {

	private static final String INAPP = BillingClient.SkuType.INAPP;

	/**
	 * Draining the main looper lets callbacks posted during sign-in run before the open id is
	 * read; the tests use that id as the server uid.
	 */
	private String login() {
		activity.login(true);
		idle();
		return activity.GetOpenId();
	}

	/**
	 * The idle lets the stub store's posted answers reach the plug-in before the caller reads
	 * lastMessage.
	 */
	private void pay(String goodsId) throws JSONException {
		activity.Pay("{\"ProductName\":\"Gems\",\"cpOrderId\":\"cp-1\",\"itemId\":\"" + goodsId + "\"}");
		idle();
	}

	private SharedPreferences orderCache() {
		return activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
	}

	@Test
	public void loginReusesTheCachedTokenAndLogoutSwitchesAccount() {
		String uid = login();
		assertEquals("loginSuccess", lastMessage());
		assertFalse(uid.isEmpty());
		assertEquals(uid, SdkServiceHub.getInstance().getUserModule().getUserData().getUid());
		String token = activity.GetSDKToken();
		assertFalse(token.isEmpty());

		activity.login(false);
		assertEquals(token, activity.GetSDKToken());
		activity.login(true);
		assertNotEquals(token, activity.GetSDKToken());
		assertEquals(uid, activity.GetOpenId());

		activity.switchLogin();
		assertEquals("onSwitchAccount", lastMessage());
		assertEquals("", activity.GetOpenId());
		assertNull(SdkServiceHub.getInstance().getUserModule().getUserData());
	}

	@Test
	public void roleReachesTheServerUnderTheAccount() {
		String uid = login();
		// The server stores s7/r100/Hero/12, so "Server 7" and the last argument, 3, do not appear
		// in it.
		activity.SetCurRoleInfo("s7", "Server 7", "r100", "Hero", "12", "3");
		assertEquals("r100", activity.GetUserId());
		assertEquals("Hero", activity.GetUserName());
		assertTrue(SdkServer.roles(uid).contains("s7/r100/Hero/12"));
	}

	@Test
	public void payFailsWhileTheStoreAnswersUnpaid() throws JSONException {
		// The three attempts fail in different ways: first before sign-in, then with no product on
		// sale, then with the product on sale but no approved purchase, which the stub store
		// cancels.
		pay("gem_100");
		assertEquals("payFail", lastMessage());

		login();
		UnityPlayer.sentMessages.clear();
		pay("gem_100");
		assertEquals("payFail", lastMessage());

		BillingClient.addProduct("gem_100", INAPP, "$0.99");
		UnityPlayer.sentMessages.clear();
		pay("gem_100");
		assertEquals("payFail", lastMessage());
		assertTrue(BillingClient.ownedPurchases(INAPP).isEmpty());
	}

	@Test
	public void paidPurchaseIsConsumedAndSucceeds() throws JSONException {
		login();
		BillingClient.addProduct("gem_100", INAPP, "$0.99");
		// Only this one flow is paid; success also needs the purchase consumed and the cached
		// order removed.
		BillingClient.approveNextPurchase();
		pay("gem_100");
		assertEquals("paySuccess", lastMessage());
		assertTrue(BillingClient.ownedPurchases(INAPP).isEmpty());
		assertTrue(orderCache().getAll().isEmpty());
	}

	@Test
	public void anEarlierUnconsumedPurchaseIsConsumedFirst() throws JSONException {
		String uid = login();
		// An older purchase of another product; the store ends up owning nothing, so both
		// purchases were consumed.
		BillingClient.grantPurchase("gem_500", INAPP, uid);
		BillingClient.addProduct("gem_100", INAPP, "$0.99");
		BillingClient.approveNextPurchase();
		pay("gem_100");
		assertEquals("paySuccess", lastMessage());
		assertTrue(BillingClient.ownedPurchases(INAPP).isEmpty());
	}

	/** An order launched before the app died: reported when launched, and cached. */
	private Purchase unfinishedOrder(String goodsId, String skuType, boolean reported) {
		String uid = login();
		// With reported false, SdkServer.verify later returns null for this order; with true, the
		// order can match the granted productId.
		String orderNum = SdkServer.createOrder(uid, goodsId);
		if (reported) {
			SdkServer.reportOrder(orderNum);
		}
		// commit writes synchronously, so the keys are stored before the next launch reads them.
		orderCache().edit().putString("quickNum", orderNum).putString("sku", goodsId).commit();
		return BillingClient.grantPurchase(goodsId, skuType, uid);
	}

	@Test
	public void startUpScanVerifiesAndConsumesAnUnfinishedPurchase() {
		unfinishedOrder("gem_100", INAPP, true);
		// The activity is paused, never destroyed; startActivity then launches anew and the
		// start-up scan runs.
		controller.pause();
		startActivity();
		assertTrue(BillingClient.ownedPurchases(INAPP).isEmpty());
		assertTrue(orderCache().getAll().isEmpty());
	}

	@Test
	public void anUnreportedOrderDoesNotVerify() {
		// The order is never reported, so it fails verify and the purchase stays owned.
		unfinishedOrder("gem_100", INAPP, false);
		controller.pause();
		startActivity();
		assertEquals(1, BillingClient.ownedPurchases(INAPP).size());
	}

	@Test
	public void resumeAcknowledgesAVerifiedSubscriptionThenInAppPurchasesAreConsumedAgain() {
		Purchase subscription = unfinishedOrder("vip_month", BillingClient.SkuType.SUBS, true);
		// For a subscription, pause and resume are enough; the stub store flags the purchase
		// object itself.
		controller.pause().resume();
		idle();
		assertTrue(subscription.isAcknowledged());

		Purchase gems = unfinishedOrder("gem_100", INAPP, true);
		controller.pause();
		startActivity();
		assertTrue(BillingClient.ownedPurchases(INAPP).isEmpty());
		// The gem purchase left the store with its flag unset, so it was consumed, not
		// acknowledged.
		assertFalse(gems.isAcknowledged());
	}

	@Test
	public void periodicQueryVerifiesUnconsumedPurchases() throws InterruptedException {
		unfinishedOrder("gem_100", INAPP, true);
		controller.pause().resume();
		// The loop runs up to 200 rounds of 25 ms, about 5 seconds, because verification does not
		// finish within one idle; it stops once the store owns nothing.
		for (int i = 0; i < 200 && !BillingClient.ownedPurchases(INAPP).isEmpty(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(BillingClient.ownedPurchases(INAPP).isEmpty());
	}

	@Test
	public void releasedHelperNoLongerHearsVerifications() {
		unfinishedOrder("gem_100", INAPP, true);
		controller.pause();
		GooglePlayHelper.getInstance(activity).release();
		// The data is shaped like SdkServer.verify's success answer; a released helper must ignore
		// it, which leaves the purchase owned.
		activity.sendBroadcast(new Intent("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING")
				.putExtra("data", "{\"data\":{\"message\":\"AsyRequestSuccess\"}}"));
		idle();
		assertEquals(1, BillingClient.ownedPurchases(INAPP).size());
	}

	@Test
	public void analyticsReachAdjustAndAppEvents() throws JSONException {
		Adjust.trackedEvents.clear();
		DataAnalysisToSDK.instance.SendGameDataToSDK("DataType_CreateCharacter", "{}");
		DataAnalysisToSDK.instance.SendGameDataToSDK("DataType_PayWeek", "{}");
		DataAnalysisToSDK.instance.SendGameDataToSDK("DataType_ExtractDataStart", "{}");
		// Three events go in but only two reach Adjust, so ExtractDataStart is not tracked; the
		// pay event carries 0.99 USD, and the character event keeps the empty default currency.
		assertEquals(2, Adjust.trackedEvents.size());
		AdjustEvent character = Adjust.trackedEvents.get(0);
		assertEquals("b2n8zq", character.eventToken);
		assertEquals("", character.currency);
		AdjustEvent payment = Adjust.trackedEvents.get(1);
		assertEquals("3d28mk", payment.eventToken);
		assertEquals(0.99, payment.revenue, 0);
		assertEquals("USD", payment.currency);

		DataAnalysisToSDK.instance.SendGameFacebookToSDK("fb_mobile_level_achieved", "{}");
		assertEquals("fb_mobile_level_achieved", AppEventsLogger.loggedEvents.get(AppEventsLogger.loggedEvents.size() - 1));
	}

	@Test
	public void facebookShareCarriesServerAndRole() {
		activity.SetCurRoleInfo("s7", "Server 7", "r100", "Hero", "12", "3");
		activity.CallFacebookShare();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("s7") && text.contains("r100"));
	}
}

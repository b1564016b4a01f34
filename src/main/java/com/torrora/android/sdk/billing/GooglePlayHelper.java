/*
 * Wraps the Google Play Billing client to run one-time and subscription purchases, with a server
 * verification step that goes through a bound payment service and a local broadcast. Starting a
 * purchase stores the SDK order number and product id in the "quickOrder" preferences. History
 * scans (at initBilling, on a 5 second timer, and in checkSubscriptions) send found purchases to
 * the payment service. Each result arrives as a broadcast, is turned into a handler message, and
 * leads to consuming or acknowledging the kept pendingPurchase. A successful consume clears the
 * stored order. Nearly all state is static, so the single holder instance and any other instance
 * share one client, activity, callback and pending purchase.
 */
package com.torrora.android.sdk.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SdkServiceHub;
import com.torrora.android.sdk.service.binder.PaymentService;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
    订单加验证:
    1.启动扫描历史订单,保存订单数据进行验证;
    2.发起订单,记录订单数据;
    3.购买回调,交给回调方处理;
    4.验证异步回调,处理历史订单;
    5.消耗订单,清除缓存订单.
*/
public class GooglePlayHelper implements PurchasesUpdatedListener {
    /**
     * Shared by every method. Each call to initBilling or startSetup replaces it with a newly
     * connected client, so later queries, purchases and consumes use whichever client was built
     * last.
     */
    private static BillingClient billingClient;
    /**
     * Product details keyed by product id. queryPurchase fills it and launchPurchaseFlow reads it,
     * so a product must be queried before its purchase flow is launched.
     */
    private static Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Set by getInstance. Receiver registration, service binding, preferences and both consume
     * callbacks all go through this activity.
     */
    private static Activity activity;
    private static BillingCallback callback;
    /**
     * The purchase the next verification result applies to. verifyHandler consumes or acknowledges
     * this one, so each new scan decides which purchase a later result touches.
     */
    private static Purchase pendingPurchase = null;
    private static PaymentService paymentService = null;
    private static PurchaseReceiver receiver = null;
    private static Timer queryTimer;
    /**
     * SDK order number of the purchase started most recently, handed back with every purchase in
     * onPurchaseSuccess.
     */
    private static String orderNum = "";
    /**
     * Set true by startSetup. It is cleared when a history scan gets back a non-null purchase
     * list.
     */
    public static boolean setupInProgress = false;
    public static boolean released = false;
    /**
     * Type labels passed to verifyPurchase: the first with one-time purchases, the second with
     * subscriptions.
     */
    public static String signatureType = "SIGNATURE-V3", subscriptionType = "SUBSCRIPTIONS-V3";
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;


    // 实现了同步的
    public static GooglePlayHelper getInstance(Activity a) {
        // Every call replaces the shared activity, even though the same instance is always
        // returned.
        activity = a;
        return Helper.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class. Class
     * initialisation makes that creation happen only once across threads.
     */
    private static class Helper {
        final static GooglePlayHelper INSTANCE = new GooglePlayHelper();
    }


    @SuppressLint("HandlerLeak")
    static Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    switch (msg.arg1) {
                        case 1:
                            break;
                        case 2:
                            QGLog.e("Overseas.GPHelper", "验证历史订单失败" + msg.obj.toString());
                            break;
                        case 3:
                            QGLog.d("Overseas.GPHelper", "验证历史订单成功" + msg.obj);
                            try {
                                // Expects obj to be JSON with data.message. A message containing
                                // AsyRequestSuccess counts as the server accepting the purchase.
                                // Any other text only logs, and the purchase stays owned.
                                JSONObject json = new JSONObject((String) msg.obj);
                                String result = json.getJSONObject("data").getString("message");
                                if (result.contains("AsyRequestSuccess")) {
                                    // Only checkSubscriptions sets historyVerifying. A success in
                                    // that case acknowledges the subscription and resets the flag,
                                    // so the next success is treated as a one-time item and
                                    // consumed.
                                    if (historyVerifying) {
                                        historyVerifying = false;
                                        QGLog.d("Overseas.GPHelper", "验证历史订阅");
                                        acknowledgePurchase(pendingPurchase);
                                    } else {
                                        consumeHistoryPurchase(pendingPurchase);
                                    }
                                } else {
                                    QGLog.e("Overseas.GPHelper", "验证历史订单失败&& msg:" + msg.obj.toString());
                                }
                            } catch (Exception e) {
                                QGLog.e("Overseas.GPHelper", "verify history google play order Exception." + e.getMessage());
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Marks that the verification now pending is for a subscription, which must be acknowledged
     * rather than consumed.
     */
    private static boolean historyVerifying = false;
    /**
     * Holds the value bindService returned. release unbinds only when this is true.
     */
    private boolean serviceBound = false;
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            QGLog.d("Overseas.GPHelper", "onServiceConnected");
            try {
                // The cast succeeds only when the service hands back a PaymentService binder
                // object in this process. If it fails, paymentService stays null.
                paymentService = (PaymentService) service;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            QGLog.d("Overseas.GPHelper", "onServiceDisconnected");
            paymentService = null;
        }
    };

    /*
        绑定服务
     */
    private void bindPaymentService() {
        Log.d("Overseas.GPHelper", "bindService");
        Intent intent = new Intent(activity, QuickGameSdkService.class);
        // The action selects the payment binder inside the SDK service.
        intent.setAction("com.torrora.android.sdk.PAYMENT_SERVICE");
        serviceBound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /*
         注册广播，监听支付事件
     */
    private void registerVerifyReceiver() {
        Log.d("Overseas.GPHelper", "registerReceiver");
        // The null guard means repeated initBilling calls register only one receiver.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING");
            receiver = new PurchaseReceiver();
            // From API 33 a dynamically registered receiver must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, intentFilter);
            }
        }
    }

    private static class PurchaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            // 将广播中的验证结果转发给 verifyHandler
            Message msg = verifyHandler.obtainMessage();
            // For any other action, what stays 0, and verifyHandler ignores the message.
            if ("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING".equals(intent.getAction())) {
                msg.what = 1003;
            }

            // The checks run in order, so later keys override earlier ones: data wins over
            // error_data, which wins over result. Example: a bundle holding both error_data and
            // data yields arg1 3 with the data string in obj.
            if (bundle.containsKey("result")) {
                msg.arg1 = 1;
            }
            if (bundle.containsKey("error_data")) {
                msg.arg1 = 2;
                msg.obj = bundle.getString("error_data");
            }
            if (bundle.containsKey("data")) {
                msg.arg1 = 3;
                msg.obj = bundle.getString("data");
            }
            msg.sendToTarget();
        }
    }

    /*
        注销广播
     */
    private static void unregisterVerifyReceiver() {
        Log.d("Overseas.GPHelper", "unRegisterReceiver");
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public GooglePlayHelper() {

    }


    /**
     * Stored statically, so the last callback set applies to every instance and also to the static
     * consume and acknowledge paths.
     */
    public void setCallback(BillingCallback billingCallback) {
        callback = billingCallback;
    }

    /*
        初始化
     */
    public void initBilling(Activity activity) {
        // The receiver is registered and the service bound before connecting, so verification
        // results started by the history scan below have somewhere to arrive.
        registerVerifyReceiver();
        bindPaymentService();
        Log.i("Overseas.GPHelper", "initBilling");
        // This helper is the purchase listener, so flows launched on this client report to
        // onPurchasesUpdated. Pending purchases must be enabled or the builder rejects the client.
        billingClient =
                BillingClient.newBuilder(activity)
                        .setListener(this)
                        .enablePendingPurchases() // 启用支持挂起购买
                        .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QGLog.d("Overseas.GPHelper", "The BillingClient is ready");
                    // 当前购买物品（可能未消耗的订单？）
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (result.getPurchasesList() != null) {
                        setupInProgress = false;
                        prefs = activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                        // Order number and product id saved by launchPurchaseFlow. Both are empty
                        // when nothing is pending or after a successful consume cleared them.
                        String orderNum = prefs.getString("quickNum", "");
                        String sku = prefs.getString("sku", "");

                        for (Purchase p : result.getPurchasesList()) {
                            QGLog.e("Overseas.GPHelper", "history purchases:" + p);
                            QGLog.d("Overseas.GPHelper", "缓存sdk订单：" + orderNum + "&&商品：" + sku);
                            // Overwritten on each pass, so after the loop it holds the last listed
                            // purchase. That is the purchase a later verification success will
                            // consume.
                            pendingPurchase = p;

                            Log.d("Overseas.GPHelper", p.getOriginalJson() + "&&&&" + orderNum);
                            // A purchase is sent only when an order is stored and its product id
                            // matches the stored sku, because the stored order number belongs to
                            // that product. Example: with stored sku gem_100 and owned purchases
                            // for gem_100 and gem_500, only the gem_100 purchase is verified.
                            if (orderNum != null && !orderNum.equals("")) {
                                if (sku.equals(p.getSku())) {
                                    paymentService.verifyPurchase(p.getOriginalJson(), signatureType, orderNum);
                                }
                            }
                        }
                    }
                } else {
                    QGLog.e("Overseas.GPHelper", "The BillingClient failed" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                QGLog.e("Overseas.GPHelper", "onBillingServiceDisconnected");
            }

        });
    }

    /*
        初始化商品信息
     */
    public void startSetup(Activity activity) {
        // The periodic scan is stopped before the client it polls is replaced.
        QGLog.i("Overseas.GPHelper", "startSetup");
        cancelQueryTimer();
        setupInProgress = true;
        // This client is built separately from initBilling's. The static field keeps whichever was
        // built last.
        billingClient =
                BillingClient.newBuilder(activity)
                        .setListener(this)
                        .enablePendingPurchases() // 启用支持挂起购买
                        .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QGLog.d("Overseas.GPHelper", "The BillingClient is ready");
                    // Reports readiness only. Product details still have to be loaded with
                    // queryPurchase.
                    callback.onBillingReady();
                } else {
                    QGLog.e("Overseas.GPHelper", "The BillingClient failed" + billingResult.getDebugMessage());
                    callback.onBillingError("code" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is reported as a billing error with an empty message.
                callback.onBillingError("");
            }

        });
    }

    boolean inAppQuery = true;

    /*
        加载商品信息
     */
    public void queryPurchase(String productId, String skuType) {
        // SUBS selects subscriptions. Any other skuType string falls back to one-time products.
        inAppQuery = true;
        if (skuType.equals(BillingClient.SkuType.SUBS))
            inAppQuery = false;
        Log.d("Overseas.GPHelper", "queryPurchases && productId:" + productId + "&inApp:" + inAppQuery);
        // Built as a Runnable but run directly on the calling thread, so the synchronous
        // queryPurchases call below blocks the caller.
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                String stype = inAppQuery ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(stype);
                // Only for one-time products: an owned, unconsumed item cannot be bought again, so
                // the first non-null owned purchase goes to onHistoryPurchase. The method then
                // returns without loading details, and the caller must deal with that purchase
                // before querying again.
                if (inAppQuery && null != purchasesResult.getPurchasesList() && !purchasesResult.getPurchasesList().isEmpty()) {
                    // 存在未消耗的历史订单，交给回调处理
                    Log.e("Overseas.GPHelper", "PurchasesList is not null");
                    for (Purchase pch : purchasesResult.getPurchasesList()) {
                        if (pch != null) {
                            callback.onHistoryPurchase(pch);
                            QGLog.d("Overseas.GPHelper", "历史：OriginalJson：" + pch.getOriginalJson() + "&&sku:" + pch.getSku());
                            return;
                        }
                    }
                }
                // 加载当前商品
                List<String> skuList = new ArrayList<>();
                skuList.add(productId);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(inAppQuery ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {

                                QGLog.d("Overseas.GPHelper", "result code:" + billingResult.getResponseCode());
                                // Process the result.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        skuDetails.getPrice();

                                        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                        // Fires once for each returned product. With the single id
                                        // requested, that is normally one call.
                                        callback.onSkuDetailsLoaded();
                                        QGLog.d("Overseas.GPHelper", "sku" + sku);
                                        QGLog.d("Overseas.GPHelper", "skuDetails:" + skuDetails.toString());
                                    }
                                } else {
                                    QGLog.e("Overseas.GPHelper", "querry failed");
                                    callback.onSkuQueryFailed("querry failed " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                                }
                            }
                        });
            }
        };
        queryRequest.run();
    }

    /**
     * Call only after queryPurchase has loaded details for sku, because the flow parameters are
     * built from skuDetailsMap.
     */
    public static void launchPurchaseFlow(Activity activity, final String sku, String newOrderNum) {
        QGUserData userData = SdkServiceHub.getInstance().getUserModule().getUserData();
        orderNum = newOrderNum;
        // commit writes synchronously, so the order number and product id are on disk before
        // checkout opens. Later history scans pair found purchases with these stored values.
        prefs = activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString("quickNum", orderNum);
        prefsEditor.putString("sku", sku);
        prefsEditor.commit();

        // 发起购买后的订单报备
        OrderReporter.reportOrder(billingClient, orderNum);
        Runnable purchaseRequest = new Runnable() {
            @Override
            public void run() {
                BillingFlowParams flowParams =
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsMap.get(sku)).setAccountId(userData.getUid())
                                .build();
                billingClient.launchBillingFlow(activity, flowParams);
            }
        };
        purchaseRequest.run();
    }

    /**
     * Consumes an item just bought. It shares consumePurchase's path, which clears the stored
     * order on success.
     */
    public static void consumeCurrentPurchase(Purchase purchase) {
        QGLog.d("Overseas.GPHelper", "consumeCurrentAsync");
        consumePurchase(purchase);
    }

    public static void consumeHistoryPurchase(final Purchase purchase) {
        QGLog.d("Overseas.GPHelper", "consumeHistoryAsync");
        // Consuming with this purchase's token frees the one-time item so it can be bought again.
        // The developer payload is copied from the purchase.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QGLog.d("Overseas.GPHelper", "历史消耗成功");
                    // The stored order is cleared only inside this branch. With no callback set,
                    // it stays stored even after a successful consume.
                    if (callback != null) {
                        prefs = activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        prefsEditor.clear();//补发历史手动删除
                        prefsEditor.commit();
                        callback.onHistoryConsumed(purchase);
                    }
                } else {
                    QGLog.e("Overseas.GPHelper", "历史消耗失败&&msg：" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                    if (callback != null) {
                        callback.onHistoryConsumeFailed(billingResult.getResponseCode() + billingResult.getDebugMessage());
                    }
                }
            }
        });
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        QGLog.d("Overseas.GPHelper", "onPurchasesUpdated && responseCode:" + billingResult.getResponseCode() + "&&purchase:" + purchases);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            QGLog.d("Overseas.GPHelper", "onPurchasesUpdated");
            for (Purchase purchase : purchases) {
                QGLog.e("Overseas.GPHelper", "purchase：" + purchase.toString() + "&&sku:" + purchase.getSku());
                QGLog.e("Overseas.GPHelper", "orderNum：" + orderNum);
                // Every purchase in the list is reported with the same stored orderNum. Consuming
                // is left to the callback.
                callback.onPurchaseSuccess(purchase, orderNum);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            QGLog.d("Overseas.GPHelper", "user pay cancel");
            if (callback != null) {
                callback.onPurchaseCancel();
            }
        } else {
            // Only the numeric code is reported, for example "code:7" when the item is already
            // owned.
            String msg = "code:" + billingResult.getResponseCode();
            QGLog.d("Overseas.GPHelper", "user pay failed:" + msg);
            if (callback != null) {
                callback.onPurchaseFailed(msg);
            }
        }
    }

    /*
        消耗
     */
    static void consumePurchase(final Purchase purchase) {
        Log.e("Overseas.GPHelper", "");
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QGLog.d("Overseas.GPHelper", "消耗成功");
                    // Clearing removes both the order number and the product id, so later scans no
                    // longer pair any purchase with this order.
                    prefs = activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    prefsEditor.clear();//消耗成功，手动删除缓存订单
                    prefsEditor.commit();
                    // Reported only after the stored order is cleared.
                    callback.onPurchaseConsumed(purchase);
                } else {
                    QGLog.e("Overseas.GPHelper", "消耗失败&&msg：" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                    callback.onConsumeFailed(billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Every 5 seconds, on a timer thread, rescans owned one-time purchases and sends each for
     * verification with the stored order number. Unlike initBilling, it does not compare the
     * stored product id and sends even when no order is stored.
     */
    public void startPeriodicQuery() {
        Log.d("Overseas.GPHelper", "resumeQuery");
        // A daemon timer, so its thread does not keep the process alive.
        queryTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // A tick does nothing until a client exists and is connected.
                if (billingClient != null && billingClient.isReady()) {
                    Log.d("Overseas.GPHelper", "The BillingClient is ready");
                    // 当前购买物品（可能未消耗的订单？）
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (result.getPurchasesList() != null) {
                        setupInProgress = false;
                        for (Purchase p : result.getPurchasesList()) {
                            prefs = activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                            String orderNum = prefs.getString("quickNum", "");
                            String sku = prefs.getString("sku", "");
                            pendingPurchase = p;
                            QGLog.d("Overseas.GPHelper", "历史GP订单" + p.getOriginalJson() + "&&缓存订单：" + orderNum + "&&缓存商品id：" + sku);
                            // Results come back through the broadcast and verifyHandler. They act
                            // on pendingPurchase, which is the last purchase of this pass.
                            paymentService.verifyPurchase(p.getOriginalJson(), signatureType, orderNum);

                        }
                    }
                }
            }
        };
        // With a delay of 0 the first scan runs at once, then every 5000 ms.
        queryTimer.schedule(timerTask, 0, 5000L);
    }

    public void cancelQueryTimer() {
        if (queryTimer != null) {
            // A cancelled Timer cannot be rescheduled. The field is cleared so startPeriodicQuery
            // builds a new one.
            queryTimer.cancel();
            queryTimer = null;
        }
    }

    /*
        注销广播，解绑服务
     */
    public void release() {
        released = true;
        unregisterVerifyReceiver();
        // Unbinding needs both a successful bind and a connected service. If the service has
        // disconnected, paymentService is null and no unbind is done here.
        if (paymentService != null && serviceBound) {
            activity.unbindService(serviceConnection);
            serviceBound = false;
        }
        // The timer is stopped so later ticks do not query after teardown.
        cancelQueryTimer();
    }


    /**
     * Empty. Play Billing results reach this class through onPurchasesUpdated, not through
     * activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /*
        检查订阅状态
     */
    public void checkSubscriptions(Activity ac) {
        QGLog.d("Overseas.GPHelper", "onResume");
        if (billingClient == null) {
            QGLog.e("Overseas.GPHelper", "billingClient is null");
            return;
        }
        // Reads owned subscriptions synchronously. It needs a client already built by initBilling
        // or startSetup.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                // 缓存的订阅信息
                QGLog.d("Overseas.GPHelper", "缓存的订阅purchase：" + purchase.toString());


                // Each owned subscription is reported to the game's listener only when a listener
                // context is registered.
                if (SdkCore.getInstance().getListenerContext() != null) {

                    SdkCore.getInstance().getGooglePlayCallback().onGooglePlaySub(
                            purchase.getSku(),
                            purchase.getDeveloperPayload(),
                            purchase.isAutoRenewing(),
                            purchase.isAcknowledged());
                }
                // 验证
                if (!purchase.isAcknowledged() && paymentService != null) {
                    // Tells verifyHandler to acknowledge rather than consume, since consuming
                    // would end the subscription's ownership.
                    historyVerifying = true;
                    prefs = ac.getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                    String orderNum = prefs.getString("quickNum", "");
                    prefs.getString("sku", "");
                    pendingPurchase = purchase;
                    // Sent with the subscription type label and whatever order number is stored,
                    // or an empty string when none is.
                    paymentService.verifyPurchase(purchase.getOriginalJson(), subscriptionType, orderNum);
                }
            }
        }
    }

    /*
        确认订单
     */
    public static void acknowledgePurchase(final Purchase purchase) {
        QGLog.d("Overseas.GPHelper", "handlePurchase&&DeveloperPayload=" + purchase.getDeveloperPayload());
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();
        billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            QGLog.d("Overseas.GPHelper", "ackPurchase success");
                            callback.onPurchaseConsumed(purchase);
                        } else {
                            QGLog.d("Overseas.GPHelper", "ackPurchase failed");
                            callback.onConsumeFailed(billingResult.getResponseCode() + billingResult.getDebugMessage());
                        }
                    }
                });
    }
}

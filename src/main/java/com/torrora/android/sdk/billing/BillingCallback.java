/*
 * Callback contract through which the billing helper reports each stage of a store purchase to its
 * caller: connection setup, product lookup, the purchase flow result, consuming or acknowledging,
 * and recovery of earlier unconsumed purchases. Failures carry a text message.
 */
package com.torrora.android.sdk.billing;

import com.android.billingclient.api.Purchase;

public interface BillingCallback {
    //初始化支付渠道
    void onBillingReady();

    //查询支付渠道商品,成功
    void onSkuDetailsLoaded();

    //查询支付渠道商品,失败
    void onSkuQueryFailed(String msg);

    //支付渠道错误
    void onBillingError(String msg);

    //发起购买,成功
    void onPurchaseSuccess(Purchase purchase,String orderNum);

    //发起购买,失败
    void onPurchaseFailed(String msg);

    //发起购买,取消
    void onPurchaseCancel();

    //消耗或确认,成功
    void onPurchaseConsumed(Purchase purchase);

    //消耗或确认,失败
    void onConsumeFailed(String msg);

    //查询到未消耗的历史订单
    void onHistoryPurchase(Purchase purchase);

    //历史订单消耗成功
    void onHistoryConsumed(Purchase purchase);

    //历史订单消耗失败
    void onHistoryConsumeFailed(String msg);
}

package com.torrora.android.sdk;

import android.util.Log;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.billing.BillingListener;
import com.torrora.android.sdk.billing.GPHelper;
import com.torrora.android.sdk.billing.util.Purchase;

/**
 * Publisher SDK stand-in: the SDK's payment state. It keeps the game's QGPaymentCallback and the
 * order being paid, gets the order number from QuickGameSdkService, and turns GPHelper's results
 * into onPayCancel / onPayFailed / onPaySuccess; a paid purchase is consumed first and reported
 * once consumed.
 */
public class QuickGameSDKImpl implements BillingListener {
    private static QuickGameSDKImpl instance;

    private QuickGameManager.QGPaymentCallback payCallback;
    private QGOrderInfo order;
    private String orderNo = "";

    public static synchronized QuickGameSDKImpl getInstance() {
        if (instance == null) {
            instance = new QuickGameSDKImpl();
        }
        return instance;
    }

    public QuickGameManager.QGPaymentCallback getPayCallback() {
        return payCallback;
    }

    void startPay(QGOrderInfo order, QuickGameManager.QGPaymentCallback callback) {
        this.order = order;
        payCallback = callback;
        orderNo = "";
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    private void log(String msg) {
        Log.d(QuickGameManager.TAG, msg);
    }

    public void onSetupSuccess() {
        log("billing setup success");
    }

    public void onSetupFailed(String error) {
        payCallback.onPayFailed(order.getProductOrderId(), orderNo, error);
    }

    public void onNoInventory() {
        log("no inventory");
    }

    public void onInventoryFound(Purchase purchase) {
        log("inventory found " + purchase);
    }

    public void onQueryFailed(String error) {
        log("query failed " + error);
    }

    public void onPurchaseCancelled() {
        payCallback.onPayCancel(order.getProductOrderId(), orderNo, "cancelled");
    }

    public void onPurchaseSucceeded(Purchase purchase) {
        GPHelper.getInstance().consumeCurrent(purchase);
    }

    public void onPurchaseFailed(String error) {
        payCallback.onPayFailed(order.getProductOrderId(), orderNo, error);
    }

    public void onCurrentConsumed() {
        payCallback.onPaySuccess(order.getProductOrderId(), orderNo, order.getExtrasParams());
    }

    /** The paid purchase stays owned; the next pay of its goods consumes and reports it. */
    public void onCurrentConsumeFailed(String error) {
        log("consume failed " + error);
    }

    public void onHistoryConsumed() {
        log("history consumed");
    }

    public void onHistoryConsumeFailed(String error) {
        log("history consume failed " + error);
    }
}

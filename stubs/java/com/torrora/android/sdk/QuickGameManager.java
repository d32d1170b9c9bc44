/*
 * Keeps one shared instance that stores the callbacks given to init and the setters, plus the
 * signed-in user, which login sets and logout clears. Calls must follow that order: login and
 * logout report through the SDKCallback that init stored, and enterUserCenter reports through the
 * bind callback, so calling them earlier throws a NullPointerException.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.helpshift.support.Support;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.billing.GPHelper;
import com.torrora.android.sdk.billing.GooglePlayConsumer;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.service.QuickGameSdkService;

import java.util.Map;
import java.util.UUID;

/**
 * Publisher SDK stand-in (a sign-in, billing and tracking service), with only what the project
 * calls. init succeeds; login signs in a guest whose uid is the device's ANDROID_ID, with a fresh
 * token; pay goes through the billing classes (GooglePlayConsumer, GPHelper) and
 * QuickGameSdkService, which the pay request starts; tracking calls and showFAQS are logged under
 * the tag QuickGameSDK, one line each; lifecycle calls do nothing.
 */
public class QuickGameManager {
    static final String TAG = "QuickGameSDK";
    private static QuickGameManager instance;

    private String productCode;
    private SDKCallback sdkCallback;
    private QGUserBindCallback userBindCallback;
    private Support.Delegate helpshiftCallback;
    private boolean showFloatDialog;
    private QGUserData user;

    public interface SDKCallback {
        void onInitFinished(boolean isSuccessful);

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();
    }

    public interface QGUserBindCallback {
        void onBindInfoChanged(String s, boolean b, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5);

        void onexitUserCenter();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String cpOrderID, String quickOrderID, String extParams);

        void onPayFailed(String cpOrderID, String quickOrderID, String msg);

        void onPayCancel(String cpOrderID, String quickOrderID, String msg);
    }

    public static synchronized QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }
        return instance;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        this.productCode = productCode;
        sdkCallback = callback;
        Log.d(TAG, "init " + productCode);
        callback.onInitFinished(true);
    }

    public void login(Activity activity) {
        String uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        user = new QGUserData(uid, "guest_" + uid, UUID.randomUUID().toString());
        Log.d(TAG, "login guest " + uid);
        sdkCallback.onLoginFinished(user, new QGUserHolder(1, "login success"));
    }

    public void logout(Activity activity) {
        user = null;
        Log.d(TAG, "logout");
        sdkCallback.onLogout();
    }

    public QGUserData getUser() {
        return user;
    }

    public void setShowFloatDialog(boolean show) {
        showFloatDialog = show;
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        userBindCallback = callback;
    }

    public void setHelpshiftCallback(Support.Delegate delegate) {
        helpshiftCallback = delegate;
    }

    /** The user center shows nothing here: it is left at once. */
    public void enterUserCenter(Activity activity) {
        Log.d(TAG, "enterUserCenter");
        userBindCallback.onexitUserCenter();
    }

    public void showFAQS(Activity activity) {
        Log.d(TAG, "showFAQS");
    }

    /**
     * Leftover purchases of the goods are consumed first (GooglePlayConsumer.consumeHistory); the
     * order then goes to QuickGameSdkService, whose PAY_ORDER answer makes GooglePlayConsumer
     * launch the purchase; QuickGameSDKImpl reports GPHelper's result to the callback.
     */
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        String goodsId = orderInfo.getGoodsId();
        Log.d(TAG, "pay " + orderInfo.getProductOrderId() + " goods " + goodsId + " amount " + orderInfo.getAmount()
                + " role " + roleInfo.getRoleId());
        QuickGameSDKImpl.getInstance().startPay(orderInfo, callback);
        GPHelper.getInstance().setListener(QuickGameSDKImpl.getInstance());
        GPHelper.getInstance().init(activity);
        GooglePlayConsumer consumer = GooglePlayConsumer.getInstance(activity);
        // the saved ids are read back split on commas
        consumer.saveGoodsId(goodsId + ",");
        consumer.consumeHistory(goodsId);

        Intent intent = new Intent(activity, QuickGameSdkService.class);
        intent.putExtra("cpOrderId", orderInfo.getProductOrderId());
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("amount", orderInfo.getAmount());
        activity.startService(intent);
    }

    public void tdTrackPayRequest(String orderId, String goodsId, double amount, String currency,
                                  double virtualCurrencyAmount, String paymentType) {
        Log.d(TAG, "tdTrackPayRequest " + orderId + " " + goodsId + " " + amount + " " + currency + " "
                + virtualCurrencyAmount + " " + paymentType);
    }

    public void tdTrackPaySuccess(String orderId) {
        Log.d(TAG, "tdTrackPaySuccess " + orderId);
    }

    public void tdTrackLogin(QGRoleInfo roleInfo, String roleId, String roleName, int type) {
        Log.d(TAG, "tdTrackLogin " + roleId + " " + roleName + " server " + roleInfo.getServerId()
                + " level " + roleInfo.getRoleLevel() + " " + type);
    }

    public void tdTrackCustomEvent(String eventName, Map<String, Object> values) {
        Log.d(TAG, "tdTrackCustomEvent " + eventName + " " + values);
    }

    public void trackAdjustEvent(String token, double amount, String currency) {
        Log.d(TAG, "trackAdjustEvent " + token + " " + amount + " " + currency);
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

package com.torrora.android.sdk.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play billing stand-in: a billing service that nobody pays. Setup succeeds; the inventory
 * holds what was bought and not consumed, for the whole process; a purchase flow answers UNPAID (a
 * failure, which GPHelper reports as onPurchaseFailed) unless a test has called
 * approveNextPurchase(); consuming removes the purchase. Answers come later on the main looper, as
 * a billing service's do. No store key is checked, so the key argument is unused.
 */
public class BillingHelper {
    static final int OK = 0;
    static final int UNPAID = 6;
    static final int NOT_OWNED = 8;

    private static final Map<String, Purchase> owned = new HashMap<>();
    private static boolean approveNext = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging = false;
    private int asyncInProgress = 0;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow is paid. Neither the program nor its start calls it. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    private static synchronized Purchase buy(String sku, String payload) {
        if (!approveNext) {
            return null;
        }
        approveNext = false;
        Purchase purchase = new Purchase(sku, payload);
        owned.put(sku, purchase);
        return purchase;
    }

    private static synchronized boolean consume(Purchase purchase) {
        return owned.remove(purchase.getSku(), purchase);
    }

    private static synchronized Inventory inventory() {
        return new Inventory(new HashMap<>(owned));
    }

    public void enableDebugLogging() {
        debugLogging = true;
    }

    public void logDebug(String tag, String msg) {
        if (debugLogging) {
            Log.d(tag, msg);
        }
    }

    private void answer(final Runnable task) {
        asyncInProgress++;
        handler.post(() -> {
            asyncInProgress--;
            task.run();
        });
    }

    public void startSetup(OnSetupFinishedListener listener) {
        answer(() -> listener.onSetupFinished(new BillingResult(OK, "Setup successful.")));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        answer(() -> listener.onQueryInventoryFinished(new BillingResult(OK, "Inventory refresh successful."), inventory()));
    }

    /**
     * The activity and requestCode go unused here: no store screen opens. A real purchase flow
     * starts the Play purchase screen from the activity and recognizes its result by requestCode.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener, String extraData) {
        Purchase purchase = buy(sku, extraData);
        if (purchase == null) {
            answer(() -> listener.onPurchaseFinished(new BillingResult(UNPAID, "Unpaid: no payment was made for " + sku), null));
        } else {
            answer(() -> listener.onPurchaseFinished(new BillingResult(OK, "Success"), purchase));
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        answer(() -> listener.onConsumeFinished(purchase, consume(purchase)
                ? new BillingResult(OK, "Successful consume of sku " + purchase.getSku())
                : new BillingResult(NOT_OWNED, "Item not owned: " + purchase.getSku())));
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress > 0;
    }

    /** Answers not yet given are dropped. */
    public void dispose() {
        handler.removeCallbacksAndMessages(null);
        asyncInProgress = 0;
    }

    /** The purchase flow here opens no store screen, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

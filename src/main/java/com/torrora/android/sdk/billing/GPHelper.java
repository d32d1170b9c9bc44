/*
 * Wraps one BillingHelper behind a single process-wide instance and turns its asynchronous
 * callbacks into BillingListener events. init creates the helper and starts setup. queryInventory,
 * launchPurchase, consumeCurrent and consumeHistory all use that helper, so init must run first,
 * and dispose clears it again. queryInventory stores the product id in a field that the inventory
 * callback reads when the query finishes, so the id looked up is whichever one was set last.
 * Purchase results only arrive after the host activity passes its activity results to
 * onActivityResult.
 */
package com.torrora.android.sdk.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.torrora.android.sdk.billing.util.BillingHelper;
import com.torrora.android.sdk.billing.util.BillingResult;
import com.torrora.android.sdk.billing.util.Inventory;
import com.torrora.android.sdk.billing.util.Purchase;

/**
 * 实现谷歌计费功能，以“单例模式”实现。
 * 实现了查询单个商品、购买一个单独商品并且消耗该商品的功能。
 * 查询单个商品通过queryInventory()来实现。
 * 购买商品通过launchPurchase()来实现。
 * 通过consumeCurrent()和consumeHistory()来消耗商品。
 */
public class GPHelper
{
    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, only when
     * getInstance is first called.
     */
    private static class SingletonHolder
    {
        private static final GPHelper INSTANCE = new GPHelper();
    }

    /**
     * Receiver for every event. Null is allowed; it makes each callback return without notifying
     * anyone.
     */
    private BillingListener listener = null;

    public static GPHelper getInstance()
    {
        return GPHelper.SingletonHolder.INSTANCE;
    }

    /**
     * Replaces any earlier listener. Events already in flight go to whichever listener is set when
     * they complete.
     */
    public void setListener(BillingListener listener)
    {
        this.listener = listener;
    }

    /**
     * Created by init and cleared by dispose. Every public billing method dereferences it.
     */
    private BillingHelper helper = null;
    /**
     * Product id from the latest queryInventory call, read back by inventoryListener when the
     * asynchronous query returns.
     */
    private String goodsId = "";

    /**
     * Each call builds a fresh helper and starts setup asynchronously. Success or failure reaches
     * the listener later through onSetupSuccess, or through onSetupFailed with the result message.
     */
    public void init(Activity activity)
    {
        helper = new BillingHelper(activity, "");

        helper.enableDebugLogging();
        helper.startSetup(new BillingHelper.OnSetupFinishedListener()
        {
            public void onSetupFinished(BillingResult result)
            {
                if (result.isSuccess())
                {
                    helper.logDebug("Overseas.GPHelper", "Setup successful.");
                    if (listener == null)
                    {
                        return;
                    }
                    listener.onSetupSuccess();
                }
                else
                {
                    helper.logDebug("Overseas.GPHelper", "Setup failed.");
                    if (listener == null)
                    {
                        return;
                    }
                    listener.onSetupFailed(result.getMessage());
                }
            }
        });

    }

    /**
     * Records goodsId before starting the query because the result callback has no other way to
     * know which product to look up. Two overlapping calls leave only the second id in place.
     */
    public void queryInventory(String goodsId)
    {
        this.helper.logDebug("Overseas.GPHelper", "Querying inventory.");
        this.helper.logDebug("Overseas.GPHelper", "goodsId is : " + goodsId);
        this.goodsId = goodsId;
        helper.queryInventoryAsync(inventoryListener);
    }


    public void launchPurchase(Activity activity, String productId, String payload)
    {
        this.helper.logDebug("Overseas.GPHelper", "launch purchase.");
        if (helper == null)
        {
            return;
        }
        // 10001 is the request code attached to the purchase screen, and its result must come back
        // through onActivityResult. The payload is handed to the helper along with the purchase.
        helper.launchPurchaseFlow(activity, productId, 10001, purchaseListener, payload);
    }


    /**
     * Same consumption call as consumeHistory. Only the listener differs, so the outcome arrives
     * as onCurrentConsumed or onCurrentConsumeFailed.
     */
    public void consumeCurrent(Purchase purchase)
    {
        helper.logDebug("Overseas.GPHelper", "consumeCurrentAsync");
        helper.consumeAsync(purchase, currentConsumeListener);
    }


    /**
     * The outcome is routed to onHistoryConsumed or onHistoryConsumeFailed through
     * historyConsumeListener.
     */
    public void consumeHistory(Purchase purchase)
    {
        helper.logDebug("Overseas.GPHelper", "consumeHistoryAsync");
        helper.consumeAsync(purchase, historyConsumeListener);
    }


    /**
     * These anonymous listeners read helper, goodsId and listener at the moment of the callback,
     * not when they are created, so later init, queryInventory or setListener calls affect them.
     */
    BillingHelper.OnConsumeFinishedListener currentConsumeListener = new BillingHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase purchase, BillingResult result)
        {
            helper.logDebug("Overseas.GPHelper", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (helper == null)
            {
                return;
            }
            else
            {
                if (result.isSuccess())
                {
                    helper.logDebug("Overseas.GPHelper", "Consumption successful. Provisioning.");
                    // With no listener the method returns here, so the closing End consumption
                    // flow line is only logged when a listener exists.
                    if (listener == null)
                    {
                        return;
                    }
                    listener.onCurrentConsumed();
                }
                else
                {
                    Log.d("Overseas.GPHelper", "Error while consuming: " + result.getMessage());
                    if (listener == null)
                    {
                        return;
                    }
                    listener.onCurrentConsumeFailed(result.getMessage());
                }

                helper.logDebug("Overseas.GPHelper", "End consumption flow.");
            }
        }

    };

    BillingHelper.OnConsumeFinishedListener historyConsumeListener = new BillingHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase purchase, BillingResult result)
        {
            helper.logDebug("Overseas.GPHelper", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (helper == null)
            {
                return;
            }
            else
            {
                if (result.isSuccess())
                {
                    helper.logDebug("Overseas.GPHelper", "Consumption successful. Provisioning.");
                    if (listener == null)
                    {
                        return;
                    }
                    listener.onHistoryConsumed();
                }
                else
                {
                    helper.logDebug("Overseas.GPHelper", "Error while consuming: " + result.getMessage());

                    if (listener == null)
                    {
                        return;
                    }
                    listener.onHistoryConsumeFailed(result.getMessage());
                }

                helper.logDebug("Overseas.GPHelper", "End consumption flow.");
            }
        }

    };


    /**
     * Looks up the stored goodsId in the returned inventory. A purchase record means the product
     * is owned and is passed to onInventoryFound; a null record raises onNoInventory.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory)
        {
            helper.logDebug("Overseas.GPHelper", "Query inventory finished.");
            if (helper == null)
            {
                return;
            }
            else
            {
                if (result.isFailure())
                {
                    helper.logDebug("Overseas.GPHelper", "Query inventory was failed:" + result.getMessage());

                    if (listener == null)
                    {
                        return;
                    }
                    listener.onQueryFailed(result.getMessage());
                }
                else
                {
                    helper.logDebug("Overseas.GPHelper", "Query inventory was successful.");
                    helper.logDebug("Overseas.GPHelper", "queryGoodsId is : " + goodsId);
                    Purchase purchase = inventory.getPurchase(goodsId);
                    if (purchase != null)
                    {
                        helper.logDebug("Overseas.GPHelper", "We have inventory.");
                        if (listener == null)
                        {
                            return;
                        }
                        listener.onInventoryFound(purchase);
                    }
                    else
                    {
                        helper.logDebug("Overseas.GPHelper", "We don't have inventory.");
                        if (listener == null)
                        {
                            return;
                        }
                        listener.onNoInventory();
                    }
                }

            }
        }
    };

    BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener()
    {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase)
        {
            helper.logDebug("Overseas.GPHelper", "Purchase finished: "
                    + result + ", purchase: " + purchase);
            if (helper == null)
            {
                return;
            }
            else
            {
                if (result.isFailure())
                {
                    // The listener check comes before the response-code test, so with no listener
                    // neither a cancellation nor an error is reported or logged.
                    if (listener == null)
                    {
                        return;
                    }
                    // Only response code -1005 is reported as onPurchaseCancelled. Every other
                    // failing code goes to onPurchaseFailed together with the result message.
                    if (result.getResponse() == -1005)
                    {
                        listener.onPurchaseCancelled();
                    }
                    else
                    {
                        helper.logDebug("Overseas.GPHelper", "Error purchasing: " + result.getMessage());
                        listener.onPurchaseFailed(result.getMessage());
                    }
                }
                else
                {
                    helper.logDebug("Overseas.GPHelper", "Purchase successful.");
                    if (listener == null)
                    {
                        return;
                    }
                    listener.onPurchaseSucceeded(purchase);
                }

            }
        }
    };


    /**
     * Releases the helper and nulls it, so a second dispose does nothing. init must run again
     * before any other billing call.
     */
    public void dispose()
    {
        if (helper != null)
        {
            helper.dispose();
            helper = null;
        }
    }

    /**
     * Must be called from the host activity's onActivityResult so the helper can match request
     * code 10001 and finish the purchase flow. It is ignored before init and after dispose.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (helper == null)
        {
            return;
        }
        helper.handleActivityResult(requestCode, resultCode, data);
    }
}

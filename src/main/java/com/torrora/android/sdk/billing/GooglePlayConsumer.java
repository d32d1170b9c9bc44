/*
 * Finds Google Play purchases that were left unconsumed, asks a bound payment service to verify
 * each one, and consumes a purchase once the reply matches its signature. All state is static: the
 * activity, helper, current purchase, product id, receiver and service binder are shared by every
 * caller. getInstance registers a broadcast receiver and binds the payment service. Broadcasts
 * with the verify and pay-order actions arrive at ActionReceiver, which turns them into handler
 * messages. In each message, what selects the step and arg1 says whether data or an error came
 * back. Product ids to retry are kept in a private goodsIds.txt file, written by saveGoodsId and
 * read by consumeAllHistory.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.billing.util.BillingHelper;
import com.torrora.android.sdk.billing.util.BillingResult;
import com.torrora.android.sdk.billing.util.Inventory;
import com.torrora.android.sdk.billing.util.Purchase;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.binder.PaymentBinder;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 用于消耗在GPHelper中没有被消耗的“历史商品”。该类以单例方式被实现。
 * 需要配合QuickGameSdkService和QuickGameSDKImpl使用，以完成对漏单数据的验证。
 */
public class GooglePlayConsumer
{
    private static String TAG = "GPConsume";
    /**
     * Created once, by the first getInstance call. Later calls reuse it, so the activity captured
     * then stays in use.
     */
    private static GooglePlayConsumer instance = null;
    private static Activity activity;
    /**
     * Replaced on every consumeAllHistory or consumeHistory call. The handler and the listeners
     * use whichever helper was created last.
     */
    private static BillingHelper helper;
    /**
     * Purchase under verification. The handler compares the signature in the server reply against
     * it before consuming.
     */
    private static Purchase currentPurchase;
    /**
     * Product id in play. consumeHistory sets it, consumeAllHistory's loop overwrites it for each
     * item, and it serves as the purchase product and as the id reported to the pay callback.
     */
    private static String goodsId = "";
    private static ActionReceiver receiver;
    /**
     * Set only in onServiceConnected, so it stays null until the asynchronous bind completes.
     */
    private static PaymentBinder boundService;

    /**
     * Registers the receiver at most once, but requests a service bind on every call.
     */
    public static GooglePlayConsumer getInstance(Activity activity)
    {
        if (instance == null)
        {
            instance = new GooglePlayConsumer(activity);
        }
        registerReceiver();
        bindService();
        return instance;
    }

    private GooglePlayConsumer(Activity activity)
    {
        Log.d(TAG, "GooglePlayConsume");
        GooglePlayConsumer.activity = activity;
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed. boundService is filled in later by
     * serviceConnection.
     */
    private static void bindService()
    {
        Log.d(TAG, "bindService");
        Intent intent = new Intent(activity, QuickGameSdkService.class);
        intent.setAction("com.torrora.android.sdk.PAYMENT_SERVICE");
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    static ServiceConnection serviceConnection = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {
            Log.e(TAG, "onServiceDisconnected:" + name);
        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The cast requires the returned binder to be a PaymentBinder; any other type throws
            // ClassCastException here.
            boundService = (PaymentBinder)service;
        }
    };

    /**
     * The receiver field guards this, so repeated getInstance calls register only one receiver.
     * From Android 13 on it is registered as not exported, so broadcasts from other apps do not
     * reach it.
     */
    private static void registerReceiver()
    {
        Log.d(TAG, "registerReceiver");
        if (receiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY");
            filter.addAction("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START");
            filter.addAction("com.torrora.android.sdk.PAY_ORDER");
            receiver = new ActionReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                activity.registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Clears receiver so that a later getInstance registers a new one.
     */
    private void unRegisterReceiver()
    {
        Log.d(TAG, "unRegisterReceiver");
        if (receiver != null)
        {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Forwards to this class's own helper, which is separate from GPHelper's. Nothing happens
     * until consumeHistory or consumeAllHistory has created that helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult" + requestCode);
        if (helper != null)
        {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("HandlerLeak")
    static Handler handler = new Handler()
    {
        public void handleMessage(Message message)
        {
            // what picks the step: 1 is order created, 2 is current purchase verified, 3 is
            // history purchase verified. arg1 of 2 carries error text in obj, and arg1 of 3
            // carries the JSON reply.
            switch (message.what)
            {
                case 1://支付下单
                {
                    switch (message.arg1)
                    {
                        case 2:
                            Log.d(TAG, "MSG_PAYMENT error_data:" + message.obj.toString());
                            break;
                        case 3:
                            try
                            {
                                Log.d(TAG, "get orderId successful.");
                                // The reply is expected to hold data.orderNo. For example, an
                                // orderNo of X launches a purchase of the static goodsId with
                                // payload X. A missing key throws, and the catch only prints the
                                // stack trace.
                                JSONObject obj = new JSONObject((String)message.obj);
                                JSONObject dataObj = obj.getJSONObject("data");
                                String orderNo = dataObj.getString("orderNo");
                                GPHelper.getInstance().launchPurchase(activity, goodsId, orderNo);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                    }

                }
                break;
                case 2://验证当前订单
                {
                    switch (message.arg1)
                    {
                        case 2:
                            showToast(message.obj.toString());
                            break;
                        case 3:
                            Log.d(TAG, "verify current google play order successful.");
                            try
                            {
                                JSONObject obj = new JSONObject((String)message.obj);
                                JSONObject dataObj = obj.getJSONObject("data");
                                String msg = dataObj.getString("message");
                                // Keeps the text before the first @@@, so "abc@@@123" gives "abc".
                                // Without @@@, indexOf returns -1, substring throws, and the catch
                                // only prints the stack trace, so nothing is consumed.
                                msg = msg.substring(0, msg.indexOf("@@@"));
                                // Consumes only when that prefix equals the stored purchase's
                                // signature. Consumption goes through GPHelper, so its listener
                                // receives onCurrentConsumed or onCurrentConsumeFailed.
                                if (!TextUtils.isEmpty(msg) && currentPurchase != null && currentPurchase.getSignature().equals(msg))
                                {
                                    Log.d(TAG, "consume");
                                    GPHelper.getInstance().consumeCurrent(currentPurchase);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
                break;
                case 3://验证历史漏单
                {
                    switch (message.arg1)
                    {
                        case 2:
                            showToast(message.obj.toString());
                            Log.e(TAG, "消耗历史商品失败" + message.obj.toString());
                            break;
                        case 3:
                            Log.d(TAG, "verify history google play order successful");
                            try
                            {
                                JSONObject obj = new JSONObject((String)message.obj);
                                JSONObject dataObj = obj.getJSONObject("data");
                                String msg = dataObj.getString("message");
                                msg = msg.substring(0, msg.indexOf("@@@"));
                                if (!TextUtils.isEmpty(msg) && currentPurchase != null && currentPurchase.getSignature().equals(msg))
                                {
                                    Log.d(TAG, "consume");
                                    // History purchases are consumed with this class's own helper
                                    // and listener rather than GPHelper, so the result reaches the
                                    // SDK pay callback instead of a BillingListener.
                                    helper.consumeAsync(currentPurchase, historyConsumeListener);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Log.d(TAG, "verify history google play order Exception.");
                            }
                            break;
                    }
                }
                break;
            }
        }
    };
    /**
     * Runs the same check as consumeHistory's inline listener, but for the static goodsId. An
     * owned purchase is stored in currentPurchase and its data and signature are sent to the
     * service for verification.
     */
    BillingHelper.QueryInventoryFinishedListener queryListener = new BillingHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory)
        {
            if ((result.isSuccess()) && (inventory.hasPurchase(goodsId)))
            {
                Log.d(TAG, "有历史商品" + goodsId);
                currentPurchase = inventory.getPurchase(goodsId);
                boundService.verifyHistoryOrder(currentPurchase.getPurchaseData(), currentPurchase.getSignature());
            }
            else
            {
                Log.e(TAG, "没有历史商品" + goodsId);
                Log.e(TAG, "result" + result.getMessage());
            }
        }
    };
    /**
     * Only logs the outcome. Failures with response code -1005 are not logged as purchase errors.
     */
    static BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener()
    {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase)
        {
            helper.logDebug(TAG, "Purchase finished: "
                    + result + ", purchase: " + purchase);
            if (helper == null)
            {
                return;
            }
            else
            {
                if (result.isFailure())
                {
                    if (result.getResponse() != -1005)
                    {
                        helper.logDebug(TAG, "Error purchasing: " + result.getMessage());
                    }
                }
                else
                {
                    helper.logDebug(TAG, "Purchase successful.");
                }
            }
        }
    };
    /**
     * On success, reports the consumed product to the SDK pay callback when one is set. goodsId is
     * passed as both of the first two arguments and an empty string as the third, and it holds
     * whatever value is current when consumption finishes.
     */
    static BillingHelper.OnConsumeFinishedListener historyConsumeListener = new BillingHelper.OnConsumeFinishedListener()
    {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result)
        {
            if (result.isSuccess())
            {
                Log.d(TAG, "消耗成功");
                if(QuickGameSDKImpl.getInstance().getPayCallback() != null)
                {
                    QuickGameSDKImpl.getInstance().getPayCallback().onPaySuccess(goodsId,goodsId,"");
                }
            }
            else
            {
                Log.e(TAG, "xxxx" + result.getMessage());
            }
        }
    };

    private static void showToast(String tip)
    {
        Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
    }

    /**
     * Each readGoodsIds call re-reads the file. A null result means the file could not be read,
     * and the method stops there.
     */
    public void consumeAllHistory()
    {
        //查询历史补单
        final String[] goodsIds;
        Log.e(TAG, "商品ID：" + readGoodsIds());
        if (readGoodsIds() == null)
        {
            return;
        }
        // Splits on commas only. For example, "gold,gem" gives two ids, while text with no comma
        // is treated as a single id.
        goodsIds = readGoodsIds().split("[,]");
        // A fresh helper replaces any earlier one and needs its own setup before it can query.
        helper = new BillingHelper(activity, "");
        helper.enableDebugLogging();
        helper.startSetup(new BillingHelper.OnSetupFinishedListener()
        {
            public void onSetupFinished(BillingResult result)
            {
                if (result.isSuccess())
                {
                    try
                    {
                        // Skips the query while another asynchronous operation is running on this
                        // helper. An IllegalStateException thrown in this block is caught and
                        // logged.
                        if (!helper.isAsyncInProgress())
                        {
                            Log.d(TAG, "processfalse");

                            helper.queryInventoryAsync(new BillingHelper.QueryInventoryFinishedListener()
                            {
                                public void onQueryInventoryFinished(BillingResult result, Inventory inventory)
                                {
                                    if (result.isSuccess())
                                    {
                                        // One inventory result serves every id. For each owned id,
                                        // goodsId and currentPurchase are overwritten and a
                                        // verification request is sent, so replies are later
                                        // matched against the purchase assigned last. For example,
                                        // with ids a and b both owned, two requests go out and
                                        // currentPurchase ends as b's purchase.
                                        for(int i=0;i<goodsIds.length;i++)
                                        {
                                            goodsId = goodsIds[i];
                                            if (inventory.hasPurchase(goodsId))
                                            {
                                                Log.d(TAG, "有历史商品" + goodsId);
                                                currentPurchase = inventory.getPurchase(goodsId);
                                                boundService.verifyHistoryOrder(currentPurchase.getPurchaseData(), currentPurchase.getSignature());
                                            }
                                            else
                                            {
                                                Log.e(TAG, "没有历史商品" + goodsId);
                                                Log.e(TAG, "result" + result.getMessage());
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    catch (IllegalStateException e)
                    {
                        Log.e(TAG, "Error" + e.getMessage());
                    }
                }
            }
        });

    }

    public void consumeHistory(final String id)
    {
        //查询历史补单
        Log.e(TAG, "商品ID：" + id);
        // goodsId is stored even for an empty id, and the method then returns before any query.
        this.goodsId = id;
        if ("".equals(id))
        {
            return;
        }
        helper = new BillingHelper(activity, "");
        helper.enableDebugLogging();
        helper.startSetup(new BillingHelper.OnSetupFinishedListener()
        {
            public void onSetupFinished(BillingResult result)
            {
                if (result.isSuccess())
                {
                    helper.queryInventoryAsync(new BillingHelper.QueryInventoryFinishedListener()
                    {
                        public void onQueryInventoryFinished(BillingResult result, Inventory inventory)
                        {
                            if ((result.isSuccess()) && (inventory.hasPurchase(id)))
                            {
                                Log.d(TAG, "有历史商品" + id);
                                currentPurchase = inventory.getPurchase(id);
                                boundService.verifyHistoryOrder(currentPurchase.getPurchaseData(), currentPurchase.getSignature());
                            }
                            else
                            {
                                Log.e(TAG, "没有历史商品" + id);
                                Log.e(TAG, "result" + result.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Unbinds only if the service ever connected, since boundService is set only in
     * onServiceConnected. instance, activity and boundService keep their values, so a later
     * getInstance reuses them.
     */
    public void release()
    {
        unRegisterReceiver();
        if (boundService != null)
        {
            activity.unbindService(serviceConnection);
        }
        if (helper != null)
        {
            helper.dispose();
            helper = null;
        }
    }


    private static class ActionReceiver extends BroadcastReceiver
    {
        /**
         * Builds one handler message per broadcast: the action sets what, and the extras set arg1
         * and obj.
         */
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action == null)
            {
                return;
            }
            Bundle bundle = intent.getExtras();
            Message msg = handler.obtainMessage();
            if ("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START".equals(action))
            {
                msg.what = 3;
            }
            if ("com.torrora.android.sdk.PAY_ORDER".equals(action))
            {
                msg.what = 1;
            }
            // Later checks overwrite earlier ones. A bundle holding both error_data and data ends
            // with arg1 3 and the data string. result on its own gives arg1 1, which none of the
            // handler's inner switches handle.
            if (bundle.containsKey("result"))
            {
                msg.arg1 = 1;
            }
            if (bundle.containsKey("error_data"))
            {
                msg.arg1 = 2;
                msg.obj = bundle.getString("error_data");
            }
            if (bundle.containsKey("data"))
            {
                msg.arg1 = 3;
                msg.obj = bundle.getString("data");
            }
            // Queues the message on handler's looper, so the handling runs there after onReceive
            // returns.
            msg.sendToTarget();
        }
    }


    /**
     * Reads goodsIds.txt from app-private storage in 1024-byte chunks and decodes each chunk with
     * the default charset. Returns null on any exception, including when the file does not exist
     * yet.
     */
    public String readGoodsIds()
    {
        try
        {
            FileInputStream in = activity.openFileInput("goodsIds.txt");
            byte[] buffer = new byte[1024];
            int hasRead = 0;
            StringBuilder sb = new StringBuilder();
            while ((hasRead = in.read(buffer)) != -1)
            {
                sb.append(new String(buffer, 0, hasRead));
            }

            in.close();

            return sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches by substring against the whole file text, so with stored text gem100 the id gem
     * counts as not new. If the file cannot be read, readGoodsIds returns null, contains throws,
     * the catch prints it, and true is returned.
     */
    public boolean isNewGoodsId(String goodsId)
    {
        try
        {
            Log.d(TAG, "readGoodsId" + readGoodsIds());
            if (readGoodsIds().contains(goodsId))
            {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Appends the id's bytes to goodsIds.txt in private append mode, but only when isNewGoodsId
     * returns true. This method writes no separator between ids.
     */
    public void saveGoodsId(String goodsId)
    {
        if (goodsId != null && isNewGoodsId(goodsId))
        {
            FileOutputStream out = null;
            try
            {
                out = activity.openFileOutput("goodsIds.txt", Context.MODE_PRIVATE | Context.MODE_APPEND);
                out.write(goodsId.getBytes());
                out.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}

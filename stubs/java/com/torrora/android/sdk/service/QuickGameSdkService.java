package com.torrora.android.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.service.binder.PaymentBinder;

/**
 * Publisher SDK stand-in: the SDK's payment service. Started with an order (extras cpOrderId,
 * goodsId, amount), it makes an order number and broadcasts com.torrora.android.sdk.PAY_ORDER with
 * data {"data":{"orderNo":…}}; bound, it gives a PaymentBinder. Under Robolectric the host builds
 * it, as Android would (Robolectric.buildService).
 */
public class QuickGameSdkService extends Service {
    private static int sequence = 0;
    private PaymentBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new PaymentBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String orderNo = "QG" + System.currentTimeMillis() + "-" + (++sequence);
        Log.d("QuickGameSDK", "order " + orderNo + " for " + intent.getStringExtra("cpOrderId") + " goods "
                + intent.getStringExtra("goodsId") + " amount " + intent.getDoubleExtra("amount", 0));
        QuickGameSDKImpl.getInstance().setOrderNo(orderNo);
        binder.answer("com.torrora.android.sdk.PAY_ORDER", "orderNo", orderNo);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

package com.torrora.android.sdk.service.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publisher SDK stand-in: the payment service's binder. verifyHistoryOrder answers with the
 * broadcast com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START, data
 * {"data":{"message":"<signature>@@@<purchase data>"}}. Answers go to this app only.
 */
public class PaymentBinder extends Binder {
    private final Context context;

    public PaymentBinder(Context context) {
        this.context = context;
    }

    public void verifyHistoryOrder(String data, String signature) {
        answer("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START", "message", signature + "@@@" + data);
    }

    public void answer(String action, String key, String value) {
        try {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("data", new JSONObject().put("data", new JSONObject().put(key, value)).toString());
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

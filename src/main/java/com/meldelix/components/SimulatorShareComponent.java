/*
 * Simulated share component that checks a share request and reports the outcome twice. It calls
 * the base class's shareFail or shareSuccess, and sends a code to ShareResultHandler for a toast.
 * The handler is created with the component, so the constructing thread needs a Looper.
 */
package com.meldelix.components;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meldelix.core.MeldelixShareComp;

import java.util.Arrays;
import java.util.HashMap;

public class SimulatorShareComponent extends MeldelixShareComp {

    public SimulatorShareComponent() {
    }

    private String[] requiredKeys = {"title", "type", "description", "imageUrl", "url","message"};
    String[] shareTypes = {"sinaShare", "timelineShare", "sessionShare"};

    /**
     * The message codes ShareResultHandler tells apart.
     */
    final int missingKeyCode = 1;
    final int typeErrorCode = 2;
    private final int successCode = 3;


    private Handler handler = new ShareResultHandler(this);

    @Override
    public void share(HashMap<String, String> info) {
        Message message = new Message();
        // Keys are checked in requiredKeys order and only the first missing one is reported. A key
        // present with a null value passes.
        for (String key : requiredKeys) {
            if (!info.containsKey(key)) {
                shareFail();
                message.what = missingKeyCode;
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                message.setData(bundle);
                handler.sendMessage(message);
                return;
            }
        }

        // type must equal one of shareTypes exactly; a null type fails here.
        if (!Arrays.asList(shareTypes).contains(info.get("type"))) {
            shareFail();
            message.what = typeErrorCode;
            handler.sendMessage(message);
            return;
        }
        shareSuccess();
        message.what = successCode;
        handler.sendMessage(message);
    }
}

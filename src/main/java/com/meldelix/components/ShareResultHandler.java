/*
 * Turns the codes sent by SimulatorShareComponent into toasts. A missing-key code names the key
 * from the message data, a type-error code lists the allowed types, and any other code means
 * success.
 */
package com.meldelix.components;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Arrays;

class ShareResultHandler extends Handler {
    final SimulatorShareComponent component;

    ShareResultHandler(SimulatorShareComponent component) {
        this.component = component;
    }

    @Override
    public void handleMessage(Message msg) {

        Toast.makeText(component.mst.gameAct,
                msg.what == component.missingKeyCode ? "分享失败，缺少参数: " + msg.getData().getString("key") :
                        (msg.what == component.typeErrorCode ? "分享失败，type必须为："
                                + Arrays.toString(component.shareTypes) : "分享成功"), Toast.LENGTH_SHORT).show();
    }
}

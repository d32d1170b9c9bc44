/*
 * Shows whether submitted player data holds every key in resultKeys. Success shows the whole map,
 * and failure names a missing key.
 */
package com.meldelix.components;

import android.app.AlertDialog;

import java.util.HashMap;

class UserInfoRunnable implements Runnable {
    final SimulatorComponent component;
    final HashMap info;
    UserInfoRunnable(SimulatorComponent component,HashMap info){
        this.component = component;
        this.info = info;
    }
    @Override
    public void run() {
        String message = info.toString();
        String title = "提交玩家数据成功";
        // Each missing key overwrites the message, so the last one wins: missing sec and vip
        // reports vip.
        for (String key : component.resultKeys) {
            if (!info.containsKey(key)) {
                message = "缺少参数：" + key;
                title = "提交玩家数据失败";
            }
        }

        new AlertDialog.Builder(component.mst.gameAct)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}

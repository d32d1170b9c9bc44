package com.meldelix.components;

import android.content.Context;
import android.widget.Toast;

import com.meldelix.core.MeldelixCallBacker;

/**
 * Loads config and opens preferences on the UI thread, then reports init success or failure to the
 * callback.
 */
class InitRunnable implements Runnable {
    final SimulatorComponent component;
    final MeldelixCallBacker backer;
    InitRunnable(SimulatorComponent component,MeldelixCallBacker backer){
        this.component = component;
        this.backer = backer;
    }
    @Override
    public void run() {
        component.resetUser();
        // Preferences are opened before the result is reported, so a login started from the
        // callback, or after a failed init, has them.
        component.prefs = component.mst.gameAct.getSharedPreferences("mst_simulator", Context.MODE_PRIVATE);
        // Init succeeds only if the config gives both a non-empty notify_url and a non-empty
        // login_url.
        if (!"".equals(component.notifyUrl) && !"".equals(component.loginUrl)) {
            Toast.makeText(component.mst.gameAct, "初始化成功", Toast.LENGTH_SHORT).show();
            component.initSuccess(backer);
        } else {
            Toast.makeText(component.mst.gameAct, "初始化失败,缺少配置文件", Toast.LENGTH_SHORT).show();
            component.initFail(backer);
        }
    }
}

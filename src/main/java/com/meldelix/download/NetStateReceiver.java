/*
 * Mirrors a network state broadcast into NetWorkUtils: the "network_state" extra is stored in the
 * static currentState and forwarded to NetWorkUtils.listener as a disconnect (-1) or a connect (1
 * for WiFi, 2 for mobile).
 */
package com.meldelix.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldelix.utils.MeldelixLog;

/**
 * 监听网络改变的广播
 * 
 */

final class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A missing extra defaults to -1 and so counts as disconnected; unknown codes are
            // stored but fire no callback, and a null intent leaves currentState unchanged.
            NetWorkUtils.currentState = intent.getIntExtra("network_state", -1);//获取网络状态
            switch (NetWorkUtils.currentState) {
                case -1:
                    MeldelixLog.d("NetWorkUtils 网络更改为 无网络  CURRENT_NETWORK_STATE =" +
                    		NetWorkUtils.currentState);
                    NetWorkUtils.listener.onDisconnected();
                    break;
                case 1:
                	MeldelixLog.d("NetWorkUtils 网络更改为 WIFI网络  CURRENT_NETWORK_STATE =" +
                    		NetWorkUtils.currentState);
                    NetWorkUtils.listener.onConnected();
                    break;
                case 2:
                	MeldelixLog.d("NetWorkUtils 网络更改为 移动网络  CURRENT_NETWORK_STATE =" +
                    		NetWorkUtils.currentState);
                    NetWorkUtils.listener.onConnected();
                    break;
                default:
                    break;
            }
        }
    }

}

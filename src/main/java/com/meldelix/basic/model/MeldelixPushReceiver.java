/*
 * Started service that holds one pending local notification in static fields and keeps a
 * minute-tick receiver registered while it runs. BasicSDK saves the schedule to shared preferences
 * and starts the service; each onStartCommand reloads the timestamp, message and title that
 * PushNotifier reads. Time ticks reach only receivers registered in code, which is why onCreate
 * registers one. START_STICKY asks the system to restart the service after it is killed, and the
 * values are reread then.
 */
package com.meldelix.basic.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.meldelix.basic.core.Logger;

public class MeldelixPushReceiver extends Service {

    static String title = "";
    static String message = "";

    static long scheduledTime;

    private static PushNotifier notificationReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationReceiver = new PushNotifier(this);
        registerReceiver(notificationReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        Logger.logDebug("推送服务启动了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notificationReceiver);

        Logger.logDebug("推送服务被Destory了");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("BasicSDKPushService", Context.MODE_MULTI_PROCESS);

        scheduledTime = sharedPreferences.getLong("timestamp", 0);
        message = sharedPreferences.getString("message", "");
        title = sharedPreferences.getString("title", "");
        return START_STICKY;
    }

}

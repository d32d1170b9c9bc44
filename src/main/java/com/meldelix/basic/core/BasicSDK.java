/*
 * Process-wide entry point that gives an app device facts, package facts, key-value storage, local
 * push scheduling, battery level and URL opening. initApplication must run first. It builds the
 * package and device helpers, then opens the store, which reads the package name back through this
 * singleton. Last, it sets application, which the push methods and onCreate need. onCreate
 * registers a battery receiver that updates batteryPercent, and onDestroy unregisters it. Local
 * push reaches its service through a shared-preferences file that the service rereads each time it
 * is started.
 */
package com.meldelix.basic.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.meldelix.basic.model.LocalDataStore;
import com.meldelix.basic.model.MeldelixDevice;
import com.meldelix.basic.model.MeldelixPackage;
import com.meldelix.basic.model.MeldelixPushReceiver;

public class BasicSDK {

    private Application application;

    private LocalDataStore dataStore;

    private MeldelixDevice device;

    private MeldelixPackage packageInfo;

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static BasicSDK instance = new BasicSDK();

    /**
     * Starts as portrait and is switched to sensor landscape by initApplication when the display
     * is wider than tall; nothing here sets it back.
     */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private BasicSDK() {
    }

    private BroadcastReceiver batteryReceiver;

    /**
     * Fraction from 0 to 1 written by BatteryReceiver; stays 1 until the first battery broadcast
     * arrives.
     */
    float batteryPercent = 1;

    /**
     * Uses the same file and keys that MeldelixPushReceiver.onStartCommand reads; commit writes
     * synchronously, so the values are stored before the service starts. The title is the app
     * label, so packageInfo must already exist.
     */
    private void saveLocalPushPrefs(long timestamp, String message) {
        SharedPreferences sharedPreferences = this.application.getSharedPreferences("BasicSDKPushService", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("timestamp", timestamp);
        editor.putString("title", this.packageInfo.getAppName());
        editor.putString("message", message);
        editor.commit();
    }

    public static BasicSDK getInstance() {

        return instance;
    }

    /**
     * Cancels by scheduling timestamp 0, which PushNotifier treats as nothing pending; the service
     * itself keeps running.
     */
    public void cancelLocalPush() {
        if (this.application == null) {
            Logger.logError("set local push cancel failed");
        }
        else {
            setLocalPush(0, "");
        }
    }

    /**
     * Stops the push service, whose onDestroy then unregisters its time-tick receiver.
     */
    public void destoryLocalPush() {
        if (this.application == null) {
            Logger.logError("set local push cancel failed");
            return;
        }
        Intent intent = new Intent(this.application, MeldelixPushReceiver.class);
        this.application.stopService(intent);
    }

    public float getBatteryPercent() {
        return batteryPercent;
    }

    /**
     * Reads from this app's own table; the overload with shouldPersist true reads the shared
     * table.
     */
    public String getDataFromDevice(String key) {
        return dataStore.queryValue(key, false);
    }

    public String getDataFromDevice(String key, boolean shouldPersist) {
        return dataStore.queryValue(key, shouldPersist);
    }

    public String getDeviceID() {
        return this.device.getDeviceID();
    }

    public String getDeviceInfo() {
        return this.device.getDeviceDetail();
    }

    public MeldelixDevice getMeldelixDevice() {
        return this.device;
    }

    public MeldelixPackage getMeldelixPackage() {
        return this.packageInfo;
    }

    /**
     * Text "1" when an active network is connected, "0" otherwise.
     */
    public String getNetworkStatus() {

        if (this.device.getNetworkStatus()) {
            return "1";
        }
        else {
            return "0";
        }

    }

    /**
     * A repeat call keeps the first package and device helpers but initializes the store again.
     * The helpers are built before LocalDataStore.init because init reads the package name through
     * getInstance(). Example: a 1920 by 1080 display has width greater than height, so orientation
     * becomes sensor landscape.
     */
    public void initApplication(Application application) {
        if (packageInfo == null) {
            packageInfo = new MeldelixPackage(application);
        }
        if (device == null) {
            device = new MeldelixDevice(application);
        }
        dataStore = LocalDataStore.init(application);

        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }

        // Assigned last, so the push methods keep reporting failure if an earlier step throws.
        this.application = application;
    }

    public void loadUrl(final Activity activity, final String url, final int type) {
        if (url == null || "".equals(url)) {
            Logger.logError("url is empty");
        }
        else {
            // Type 2 hands the URL to an outside viewer at once; every other type goes to
            // WebViewLauncher on the UI thread, which picks the activity by type.
            if (type == 2) {

                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                activity.startActivity(intent);
                return;
            }
            activity.runOnUiThread(new WebViewLauncher(this, type, activity, url));
            return;
        }
    }

    public void onCreate(final Bundle savedInstanceState) {

        // Requires initApplication first because application registers the receiver;
        // battery-changed is a sticky broadcast, so the last known level arrives right after
        // registration.
        batteryReceiver = new BatteryReceiver(this);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        application.registerReceiver(batteryReceiver, batteryFilter);

    }

    public void onDestroy() {

        // Clearing the field makes a second call do nothing; an exception from unregistering is
        // logged and swallowed.
        try {
            if (batteryReceiver != null) {
                application.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            }
        }
        catch (Exception e) {
            Logger.logError("unregisterReceiver error");
        }

    }

    public void saveDataInDevice(String key, String data) {
        // A null key or null data is dropped silently; empty keys are also dropped inside the
        // store.
        if (key != null && data != null) {
            dataStore.saveValue(key, data, false);
        }
    }

    public void saveDataInDevice(String key, String data, boolean shouldPersist) {
        if (key != null && data != null) {
            dataStore.saveValue(key, data, shouldPersist);
        }

    }

    public void setLocalPush(long timestamp, String message) {
        if (this.application == null || message == null) {
            Logger.logError("set local push failed");
            return;
        }

        // Preferences are saved before startService so onStartCommand sees the new values; an
        // already running service gets onStartCommand again and rereads them.
        Intent intent = new Intent(this.application, MeldelixPushReceiver.class);
        saveLocalPushPrefs(timestamp, message);
        this.application.startService(intent);
    }
}

/*
 * Static helpers that check connectivity and Wi-Fi through ConnectivityManager and open the
 * wireless settings. They also hook a DownLoadUtil to network changes. The state is static and
 * shared: listener is the downloader that changes go to, and registeredOn is the context the
 * receivers were registered on.
 */
package com.meldelix.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetWorkUtils {
  static int currentState = -1;
  static DownLoadUtil listener;
  static Context registeredOn;

  private NetWorkUtils() {
  }

  private static NetworkInfo activeNetwork(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing connectivity service and no active network both give null, which the checks below
    // treat as not connected.
    return manager == null ? null : manager.getActiveNetworkInfo();
  }

  public static boolean isNetworkConnected(Context context) {
    NetworkInfo info = activeNetwork(context);
    return info != null && info.isConnected();
  }

  public static boolean isWifi(Context context) {
    NetworkInfo info = activeNetwork(context);
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }

  public static void openNetworkSettings(Context context) {
    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    // NEW_TASK lets this start from a context that is not an activity, such as a service or the
    // application.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /** 网络变化时暂停或继续下载：连接变化广播为 action（network_state），NetStateReceiver 转给 listener */
  public static void registerNetworkReceiver(Context context, String action, DownLoadUtil downloader) {
    listener = downloader;
    // Contexts are compared by identity, so any other Context object registers a new pair of
    // receivers.
    if (registeredOn == context) {
      return; // the receivers are registered once and reach the newest downloader
    }
    registeredOn = context;
    context.registerReceiver(new NetStateReceiver(), new IntentFilter(action));
    // The system connectivity broadcast reaches a ConnectivityReceiver, which is given a
    // NetStateBroadcaster for the same action that NetStateReceiver listens to.
    context.registerReceiver(new ConnectivityReceiver(new NetStateBroadcaster(action)),
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }
}

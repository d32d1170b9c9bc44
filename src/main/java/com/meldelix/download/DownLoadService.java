/*
 * Runs a background update download as a started service: onStartCommand checks external storage
 * and connectivity, then a DownloadChecker reports through an EtagCheckCallback or a
 * DownloadErrorCallback, and startDownload drives a DownLoadUtil with a DownloadListener and a
 * notification view. This service and HttpDownloader both find the APK through the preference key
 * downloadFileName, and openInstaller hands that file to the system installer. Dialog text is
 * shown through a separate activity because the service has no window of its own.
 */
package com.meldelix.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.meldelix.android.R;
import com.meldelix.basic.model.MeldelixPackage;
import com.meldelix.core.MeldelixConfig;
import com.meldelix.utils.MeldelixLog;
import com.meldelix.widgets.MeldelixNetworkDialogActivity;

import java.io.File;

public class DownLoadService extends Service {

  NotificationManager notificationManager;
  Notification notification;
  Dialog dialog;
  boolean downloadFinished;
  int progressMax;
  int progress;
  MeldelixPackage packageInfo;
  int appId;
  String downloadDir;
  File downloadFile;
  String downloadUrl;
  Context context;

  public DownLoadService() {
    super();
    notificationManager = null;
    notification = null;
    downloadFinished = false;
    progressMax = 0;
    progress = 0;
    packageInfo = null;
    appId = 0;
  }

  @Override
  public IBinder onBind(Intent intent) {

    // Returning null makes the service start-only; clients cannot bind to it.
    return null;
  }

  @SuppressLint("HandlerLeak")
  Handler handler = new DownloadServiceHandler(this);

  void openInstaller() {
    File dir = new File(downloadDir);
    // The file name is the one HttpDownloader stored under downloadFileName.
    File apkFile = new File(dir, PreferenceHelper.getInstance(context).prefs.getString("downloadFileName", ""));
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // FLAG_ACTIVITY_NEW_TASK is required when a Service context starts an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);
    Uri uri = Uri.fromFile(apkFile);
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    startActivity(intent);

  }

  private DownLoadUtil downloader;

  @SuppressLint("HandlerLeak")
  @Override
  public void onCreate() {
    super.onCreate();
    // parseInt throws if APP_ID is not numeric, which aborts service creation.
    appId = Integer.parseInt(MeldelixConfig.APP_ID);
    packageInfo = new MeldelixPackage(getApplication());
    context = this.getApplicationContext();
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    initNotification();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      if (StorageUtil.isExternalStorageMounted()) {
        // getExternalStoragePath ends with a separator, so this names a download folder directly
        // under the external storage root.
        downloadDir = StorageUtil.getExternalStoragePath() + "download";
        // A null intent, as on a sticky restart, throws here and is caught below, so nothing
        // further happens.
        downloadUrl = intent.getStringExtra("path");
        boolean isNetworkAtyLaunch = intent.getBooleanExtra("isNetworkAtyLaunch", false);
        downloadFile = new File(downloadDir + File.separator + PreferenceHelper.getInstance(context).prefs.getString("downloadFileName", ""));

        if (!NetWorkUtils.isNetworkConnected(context)) { //网络是否连接
          MeldelixLog.d("DownLoadService 网络没有连接");
          Message msgStart = new Message();
          // Code 2 goes to DownloadServiceHandler, which was built with the service on its main
          // thread.
          msgStart.what = 2;
          handler.sendMessage(msgStart);
        } else {
          // The checker is not kept; its outcome reaches this service only through the two
          // callbacks, the first also told whether the network dialog activity started this run.
          new DownloadChecker(downloadUrl, new EtagCheckCallback(this, isNetworkAtyLaunch), new DownloadErrorCallback(this));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  final void showToast(final int id) {
    // The cast assumes a plain, unstyled string resource; styled text comes back as a CharSequence
    // that is not a String.
    String content = (String) context.getText(id);
    Toast.makeText(context, content, Toast.LENGTH_LONG).show();
  }

  final void startNetworkDialog(int titleId, int messageId, int confirmBut, int cancelBut,
      String downloadUrl, String filePath, boolean isCancelBut) {
    String title = (String) context.getText(titleId);
    String message = ((String) context.getText(messageId));
    String confirm = (String) context.getText(confirmBut);
    String cancel = (String) context.getText(cancelBut);
    Intent intent = new Intent();  // 想启动的intent
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setClass(getApplicationContext(), MeldelixNetworkDialogActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("message", message);
    intent.putExtra("confirmBut", confirm);
    intent.putExtra("cancelBut", cancel);
    intent.putExtra("downloadUrl", downloadUrl);
    intent.putExtra("filePath", filePath);
    intent.putExtra("isCancelBut", isCancelBut);
    startActivity(intent);// 创建activity

  }

  /**
   * Builds the legacy notification and its custom progress view sized by progressMax at the time
   * of the call; the content PendingIntent wraps an empty Intent.
   */
  private void initNotification() {
    notification = new Notification();
    notification.icon = android.R.drawable.stat_sys_download;
    notification.when = System.currentTimeMillis();
    notification.tickerText = context.getString(R.string.mst_update_title);
    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.mst_download_notification);
    contentView.setImageViewResource(R.id.notificationImage,
        android.R.drawable.stat_sys_download);
    contentView.setProgressBar(R.id.probar, progressMax, 0, false);
    notification.contentView = contentView;
    Intent notificationIntent = new Intent();
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
        notificationIntent, 0);
    notification.contentIntent = contentIntent;

  }

  public void startDownload(String url, String dirPath) {
    try {
      showToast(R.string.mst_download_background_hint);
      // The downloader is registered for the network-state broadcast before it starts, and
      // initNotification runs again so the progress view is rebuilt from the current progressMax.
      downloader = new DownLoadUtil(3, dirPath, url, context);
      NetWorkUtils.registerNetworkReceiver(context, "com.network.state.action", downloader);
      downloader.setDownloadListener(new DownloadListener(this));
      initNotification();
      downloader.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}

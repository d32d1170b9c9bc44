/*
 * Started service that downloads each requested file on its own thread. onStartCommand reads the
 * URL from path and the target file from filePath, then runs a DownloadRunnable. Its progress
 * reaches the service through progressHandler. onBind returns null, so the service can only be
 * started, not bound.
 */
package com.meldelix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.meldelix.basic.model.MeldelixPackage;

import java.io.File;

/**
 * 下载服务：intent 的 path 为下载地址，filePath 为保存的文件
 */
public class DownloadService extends Service {
	Context context;
	MeldelixPackage packageInfo;
	NotificationManager notificationManager;
	Notification notification;
	int notificationId = 1;
	int progress;
	int progressMax;
	boolean finished;
	DownloadFileHelper fileHelper;
	Handler progressHandler = new DownloadProgressHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		packageInfo = new MeldelixPackage(getApplication());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The download blocks, so it runs on a new thread rather than on the main thread that
		// calls onStartCommand.
		new Thread(new DownloadRunnable(new DownloadHolder(this), intent.getStringExtra("path"),
				new File(intent.getStringExtra("filePath")))).start();
		return super.onStartCommand(intent, flags, startId);
	}
}

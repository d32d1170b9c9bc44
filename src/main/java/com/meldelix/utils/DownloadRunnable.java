/*
 * Starts a download for DownloadHolder's service unless DownloadFileHelper reports that one is
 * already running. It creates the file helper, builds the custom progress notification that the
 * progress handler later updates, and passes a DownloadProgressCallback to the helper's download.
 * Any exception posts message -1 to the service's progressHandler.
 */
package com.meldelix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.meldelix.android.R;

import java.io.File;

class DownloadRunnable implements Runnable {
	final DownloadHolder owner;
	final String url;
	final File file;
	
	DownloadRunnable(DownloadHolder owner, String url, File file) {
		this.owner = owner;
		this.url = url;
		this.file = file;
	}

	@Override
	public void run() {
		try {
			if (!DownloadFileHelper.isDownloading()) {
				// The helper is created first because its size becomes progressMax, which is both
				// the progress bar's maximum and the divisor for the percentage.
				this.owner.service.fileHelper = DownloadFileHelper.create(this.owner.service.context,
						this.url, this.file, 1);

				// 获取文件大小
				this.owner.service.progressMax = this.owner.service.fileHelper.getSize();
				this.owner.service.notificationManager = (NotificationManager) this.owner.service
						.getSystemService(Context.NOTIFICATION_SERVICE);

				this.owner.service.notification = new Notification();
				this.owner.service.notification.icon = android.R.drawable.stat_sys_download;
				this.owner.service.notification.when = System.currentTimeMillis();
				this.owner.service.notification.tickerText = this.owner.service.context
						.getString(R.string.mst_update_title);// 收到的通知
				this.owner.service.notification.contentView = new RemoteViews(this.owner.service.getPackageName(),
						R.layout.mst_download_notification);
				this.owner.service.notification.contentView.setImageViewResource(R.id.notificationImage,
						android.R.drawable.stat_sys_download);
				this.owner.service.notification.contentView.setProgressBar(R.id.probar,
						this.owner.service.progressMax, 0, false);

				Intent intent = new Intent();

				PendingIntent contentIntent = PendingIntent.getActivity(this.owner.service.context, 0, intent,
						0);
				this.owner.service.notification.contentIntent = contentIntent;
				this.owner.service.fileHelper.download(new DownloadProgressCallback(this));
			}

		} catch (Exception e) {
			// Posting -1 lets the handler learn of the failure; DownloadProgressHandler logs any
			// code other than 1 as a failed download.
			this.owner.service.progressHandler.obtainMessage(-1).sendToTarget();
			e.printStackTrace();
		}
	}
}

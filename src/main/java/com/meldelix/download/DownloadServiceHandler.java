/*
 * Handles DownLoadService messages by their code: 0 updates the progress notification, 1 asks
 * before downloading over mobile data, 2 reports that there is no network, and any other code
 * cancels the notification and stops the service. Progress and the finished flag are written
 * straight into the service's fields. The flag is checked after every message, and while it is set
 * the installer is opened.
 */
package com.meldelix.download;

import android.os.Handler;
import android.os.Message;

import com.meldelix.android.R;
import com.meldelix.utils.MeldelixLog;

class DownloadServiceHandler extends Handler {
	final DownLoadService service;
	
	DownloadServiceHandler(DownLoadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			StringBuffer sb = new StringBuffer(this.service.packageInfo.getAppName())
					.append(this.service.context.getString(R.string.mst_progress_downloading));
			this.service.progress = msg.getData().getInt("downloadedSize");

			this.service.notification.contentView.setProgressBar(R.id.probar, this.service.progressMax,
					this.service.progress, false);

			// Integer percent from the byte counts, widened to long so that 100 × progress cannot
			// overflow an int; for example, 512 of 2048 bytes gives 25, shown as "…25%".
			String percent = String.valueOf(100L * this.service.progress / this.service.progressMax);
			if (percent.length() >= 4) {
				percent = percent.substring(0, 4);
			}
			sb.append(percent).append("%");
			this.service.notification.contentView.setTextViewText(R.id.ProgressText, sb.toString());
			this.service.notificationManager.notify(this.service.appId, this.service.notification);
			// Only an exact match with progressMax counts as done; the notification is removed,
			// the service is stopped, and the installer then opens below.
			if (this.service.progress == this.service.progressMax) {
				this.service.downloadFinished = true;
				this.service.notificationManager.cancel(this.service.appId);
				this.service.stopSelf();
			}
			break;

		case 1:
			MeldelixLog.d("非WiFi下");
			this.service.startNetworkDialog(R.string.mst_prompt, R.string.mst_network_gps_message, R.string.mst_download,
							R.string.mst_cancel, this.service.downloadUrl, this.service.downloadDir, true);
			break;

		case 2:
			MeldelixLog.d("网络未连接状态下");
			this.service.showToast(R.string.mst_network_prompt_message);
			this.service.startNetworkDialog(R.string.mst_prompt, R.string.mst_network_prompt_message,
							R.string.mst_ok, R.string.mst_cancel, null, null, false);
			break;

		default:
			this.service.notificationManager.cancel(this.service.appId);
			this.service.stopSelf();
			break;
		}
		if (this.service.downloadFinished) {
			this.service.openInstaller();
		}
	}

}

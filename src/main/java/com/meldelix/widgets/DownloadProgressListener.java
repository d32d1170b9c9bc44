/*
 * Bridges DownLoadUtil's download callbacks to the download dialog activity. onStart stores the
 * total size and switches the progress bar to determinate. Progress and completion go to the
 * activity as handler messages: what 0 carries the byte count under downloadedSize, and what 1 is
 * sent after the isDownload preference is set to true.
 */
package com.meldelix.widgets;

import android.os.Message;

import com.meldelix.download.DownLoadUtil;
import com.meldelix.download.PreferenceHelper;

class DownloadProgressListener implements DownLoadUtil.OnDownloadListener {
	final MeldelixDownloadDialogActivity activity;

	DownloadProgressListener(MeldelixDownloadDialogActivity downloadActivity) {
		activity = downloadActivity;
	}

	@Override
	public void onStart(int totalSize) {
		activity.totalSize = totalSize;
		activity.progressBar.setIndeterminate(false);
	}

	@Override
	public void onProgress(int downloadedBytes) {
		Message msg = activity.handler.obtainMessage(0);
		msg.getData().putInt("downloadedSize", downloadedBytes);
		msg.sendToTarget();
	}

	@Override
	public void onComplete() {
		PreferenceHelper.getInstance(activity.appContext).put("isDownload", true);
		activity.handler.sendEmptyMessage(1);
	}
}

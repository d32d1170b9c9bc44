/*
 * Adds the byte counts sent in msg.arg1 to DownLoadUtil.downloadedBytes and reports the running
 * total; once it reaches totalSize, it clears the downloader's records and signals completion.
 */
package com.meldelix.download;

import android.os.Handler;
import android.os.Message;

import com.meldelix.utils.MeldelixLog;

class UtilProgressHandler extends Handler {
	final DownLoadUtil owner;
	
	UtilProgressHandler(DownLoadUtil owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int size = msg.arg1;
		MeldelixLog.d("DownLoadUtil handleMessage");
		synchronized (this) {
			this.owner.downloadedBytes = this.owner.downloadedBytes + size;
		}

		if (this.owner.listener != null) {
			this.owner.listener.onProgress(this.owner.downloadedBytes);
		}
		// Using >= means the download still completes if the chunks overshoot totalSize.
		if (this.owner.downloadedBytes >= this.owner.totalSize) {
			this.owner.downloader.clearRecords();
			if (this.owner.listener != null) {
				this.owner.listener.onComplete();
			}
		}
	}
}

/*
 * Sends each progress total to the service's progressHandler as message 1, with the byte count
 * stored under size.
 */
package com.meldelix.utils;

import android.os.Message;

class DownloadProgressCallback {
	final DownloadRunnable owner;

	DownloadProgressCallback(DownloadRunnable owner) {
		this.owner = owner;
	}

	void onProgress(int size) {
		Message msg = this.owner.owner.service.progressHandler.obtainMessage(1);
		msg.getData().putInt("size", size);
		msg.sendToTarget();
	}
}

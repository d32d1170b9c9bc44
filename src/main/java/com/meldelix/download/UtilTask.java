/*
 * Runs the downloader's prepare off the main thread, then on the main thread loads its sizes into
 * DownLoadUtil, reports the start and begins the transfer.
 */
package com.meldelix.download;

import android.os.AsyncTask;

import com.meldelix.utils.MeldelixLog;

class UtilTask extends AsyncTask<Void, Void, Void> {
	final DownLoadUtil owner;

	UtilTask(DownLoadUtil owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		this.owner.downloader.prepare();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		MeldelixLog.d("DownLoadUtil onPostExecute");
		// The sizes are copied before start so that UtilProgressHandler compares against the right
		// totalSize.
		this.owner.totalSize = this.owner.downloader.getTotalSize();
		this.owner.downloadedBytes = this.owner.downloader.getDownloadedBytes();
		if (this.owner.listener != null) {
			this.owner.listener.onStart(this.owner.totalSize);
		}
		this.owner.downloader.start();
	}
}

/*
 * Turns an ETag error from the download layer into a what 3 message on the download activity's
 * handler, so the activity handles it on its handler's thread.
 */
package com.meldelix.widgets;

import android.os.Message;

import com.meldelix.download.EtagErrorListener;

class EtagErrorCallback implements EtagErrorListener {
	final MeldelixDownloadDialogActivity activity;

	EtagErrorCallback(MeldelixDownloadDialogActivity downloadActivity) {
		activity = downloadActivity;
	}

	@Override
	public void onError() {
		Message msg = new Message();
		msg.what = 3;
		activity.handler.sendMessage(msg);
	}
}

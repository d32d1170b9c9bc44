/*
 * Dispatches integer message codes posted to the download activity's handler onto its UI methods,
 * on the thread whose looper the handler was created on.
 */
package com.meldelix.widgets;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.meldelix.android.R;
import com.meldelix.utils.MeldelixLog;

class DownloadHandler extends Handler {
	final MeldelixDownloadDialogActivity activity;

	DownloadHandler(MeldelixDownloadDialogActivity downloadActivity) {
		activity = downloadActivity;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void handleMessage(Message msg) {
		// Codes are 0 for a progress update, 1 for a finished download, 2 for not on WiFi (ask
		// before downloading) and 3 for no connection. Other codes are ignored.
		switch (msg.what) {
		case 0:
			activity.updateProgress(msg);
			break;
		case 1:
			activity.onDownloadSuccess();
			break;
		case 2:
			MeldelixLog.d("非WiFi下");
			// The WiFi prompt passes the activity's URL and directory, so confirming starts the
			// download; it also shows a cancel button.
			activity.showConfirmDialog(R.string.mst_network_gps_message, 
					R.string.mst_download, activity.downloadUrl, 
					activity.downloadDir, true);
			break;
		case 3:
			MeldelixLog.d("网络未连接状态下");
			// Null URL and path make DownloadConfirmListener open network settings and exit
			// instead; no cancel button is offered.
			activity.showConfirmDialog(R.string.mst_network_prompt_message, 
					R.string.mst_network_set, null, null, false);
			break;
		}
	}
}

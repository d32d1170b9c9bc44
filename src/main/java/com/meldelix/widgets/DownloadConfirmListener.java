/*
 * Handles the positive button of the download activity's confirm dialog. With a URL and a path it
 * starts the download into that path; otherwise it opens network settings and ends the app.
 */
package com.meldelix.widgets;

import android.content.DialogInterface;

import com.meldelix.download.NetWorkUtils;

class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {
	final MeldelixDownloadDialogActivity activity;
	final String downloadUrl;
	final String downloadPath;

	DownloadConfirmListener(MeldelixDownloadDialogActivity downloadActivity, String url, String path) {
		activity = downloadActivity;
		downloadUrl = url;
		downloadPath = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The not-connected dialog passes null for both, so a null or empty URL or path selects
		// the settings-and-exit branch instead of a download.
		if (downloadUrl == null || "".equals(downloadUrl)
				|| downloadPath == null || "".equals(downloadPath)) {
			NetWorkUtils.openNetworkSettings(activity.getApplicationContext());
			activity.exitApp();
		} else {
			activity.startDownload(downloadUrl, downloadPath);
		}
	}
}

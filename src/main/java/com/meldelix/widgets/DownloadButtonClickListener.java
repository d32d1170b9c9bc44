/*
 * Click handler that forwards a button tap to the download activity's installApk, holding only
 * that activity.
 */
package com.meldelix.widgets;

import android.view.View;

class DownloadButtonClickListener implements View.OnClickListener {
	final MeldelixDownloadDialogActivity activity;

	DownloadButtonClickListener(MeldelixDownloadDialogActivity downloadActivity) {
		activity = downloadActivity;
	}

	@Override
	public void onClick(View view) {
		activity.installApk();
	}
}

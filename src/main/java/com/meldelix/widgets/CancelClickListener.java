/*
 * Dialog button handler for the download dialog activity. Whichever button is pressed, it exits
 * the app through the activity's exitApp.
 */
package com.meldelix.widgets;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final MeldelixDownloadDialogActivity activity;

	CancelClickListener(MeldelixDownloadDialogActivity downloadActivity) {
		activity = downloadActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}

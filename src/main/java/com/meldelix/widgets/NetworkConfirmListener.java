/*
 * Click handler for the network dialog that picks one of two actions by the isCancelBut flag. When
 * the flag is true it starts DownLoadService with the stored URL as path and isNetworkAtyLaunch
 * set; otherwise it opens the network settings. Either way the activity finishes afterwards.
 */
package com.meldelix.widgets;

import android.content.Intent;
import android.view.View;

import com.meldelix.download.DownLoadService;
import com.meldelix.download.NetWorkUtils;

class NetworkConfirmListener implements View.OnClickListener {
	final MeldelixNetworkDialogActivity activity;
	final boolean isCancelBut;
	final String downloadUrl;

	NetworkConfirmListener(MeldelixNetworkDialogActivity networkActivity, boolean cancelBut, String url) {
		activity = networkActivity;
		isCancelBut = cancelBut;
		downloadUrl = url;
	}

	@Override
	public void onClick(View view) {
		if (isCancelBut) {
			Intent intent = new Intent(activity.appContext, DownLoadService.class);
			intent.putExtra("path", downloadUrl);
			intent.putExtra("isNetworkAtyLaunch", true);
			activity.startService(intent);
		} else {
			NetWorkUtils.openNetworkSettings(activity.appContext);
		}
		activity.finish();
	}
}

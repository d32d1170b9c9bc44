/*
 * Click handler that only finishes the network dialog activity it was built with.
 */
package com.meldelix.widgets;

import android.view.View;

class NetworkCancelListener implements View.OnClickListener {
	final MeldelixNetworkDialogActivity activity;

	NetworkCancelListener(MeldelixNetworkDialogActivity networkActivity) {
		activity = networkActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}

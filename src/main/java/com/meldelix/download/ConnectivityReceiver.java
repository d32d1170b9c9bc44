/*
 * Turns a connectivity broadcast into a numeric network code for a NetWrokServiceListener: 1 for
 * WiFi, 2 for mobile data and -1 when there is no active network.
 */
package com.meldelix.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meldelix.utils.MeldelixLog;

class ConnectivityReceiver extends BroadcastReceiver {
	final NetWrokServiceListener listener;
	ConnectivityReceiver(NetWrokServiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MeldelixLog.d("NetWrokServiceListener BroadcastReceiver");
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager != null) {
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				switch (activeNetInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					this.listener.onNetworkChanged(context, intent, 2);
					return;
				case ConnectivityManager.TYPE_WIFI:
					this.listener.onNetworkChanged(context, intent, 1);
					return;
				// Other network types, such as ethernet or bluetooth, return here, so the listener
				// gets no callback for them.
				default:
					// other network types are not reported
					return;
				}
			}
		}

		// Reached when the connectivity service or the active network info is null, for example
		// when nothing is connected.
		this.listener.onNetworkChanged(context, intent, -1);
	}
}

/*
 * Tracks the device's connection type by listening for connectivity broadcasts, and pushes each
 * change to native code as "wifi", "mobile" or "none". startListening registers the inner receiver
 * with the given context, and stopListening unregisters it from that same stored context.
 * mListening gates both calls, so repeated calls do nothing. The receiver writes mState on each
 * relevant broadcast, and getState returns the last value, which stays UNKNOWN until the first
 * broadcast is handled.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PCNetWorkHelper
{
	private static final String TAG = "PCNetWorkHelper";
	public enum State
	{
		UNKNOWN,
		WIFI_CONNECTED,
		MOBILE_CONNECTED,
		NOT_CONNECTED
	}
	
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ((intent == null) || (context == null)) {
				return;
			}

			String action = intent.getAction();
			// Only connectivity-change broadcasts that arrive while listening update the state and
			// notify native code.
			if ((mListening) && (action != null) && (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)))
			{
				ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager == null) {
					return;
				}
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				// Both branches below need an active, connected network; without one the result is
				// NOT_CONNECTED even when Wi-Fi or mobile entries exist.
				boolean networkAvailable = (activeNetInfo != null) && (activeNetInfo.isConnected());

				// Wi-Fi counts only when it is connected, and it is checked first, so it wins over an
				// available mobile network.
				NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if ((networkAvailable) && (wifiNetInfo != null) && (wifiNetInfo.isConnected()))
				{
					mState = State.WIFI_CONNECTED;
					PCNetWorkHelper.this.nativeUpdateNetworkStatus("wifi");
				} else{ 
					// Mobile is tested with isAvailable rather than isConnected, so it is chosen
					// whenever an active connected network exists, Wi-Fi is not connected and the
					// mobile network is available.
					if ((networkAvailable) && (mobNetInfo != null) && (mobNetInfo.isAvailable()))
					{
						mState = State.MOBILE_CONNECTED;
						PCNetWorkHelper.this.nativeUpdateNetworkStatus("mobile");
					} else {
						mState = State.NOT_CONNECTED;
						PCNetWorkHelper.this.nativeUpdateNetworkStatus("none");
					}
				}
			}
		}
	}

	private ConnectivityBroadcastReceiver mReceiver = new ConnectivityBroadcastReceiver();
	private Context mContext;
	private boolean mListening;
	private State mState = State.UNKNOWN;

	public synchronized void startListening(Context context)
	{
		if (!mListening)
		{
			// The context is stored because unregistering must use the same context that
			// registered the receiver.
			mContext = context;
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(mReceiver, iFilter);

			mListening = true;
		}
	}

	public synchronized void stopListening() {
		if (mListening)
		{
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
			mListening = false;
		}
	}

	public State getState() {
		return mState;
	}

	public native void nativeUpdateNetworkStatus(String status);
}

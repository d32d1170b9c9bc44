/*
 * Rebroadcasts a network change as an intent with the given action, carrying the change type as
 * the network_state extra. Any receiver registered for that action can then react to it.
 */
package com.meldelix.download;

import android.content.Context;
import android.content.Intent;

class NetStateBroadcaster implements NetWrokServiceListener {
  final String action;

  NetStateBroadcaster(String action) {
    this.action = action;
  }

  @Override
  public void onNetworkChanged(Context context, Intent intent, int type) {
    Intent state = new Intent(action);
    state.putExtra("network_state", type);
    context.sendBroadcast(state);
  }
}

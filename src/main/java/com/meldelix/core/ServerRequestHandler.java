/*
 * Runs on the Looper of the thread that created the owning ServerRequest and maps code 0 to
 * showing the wait dialog, 1 to dismissing it and 2 to the network-busy dialog; other codes are
 * ignored.
 */
package com.meldelix.core;

import android.os.Handler;
import android.os.Message;

import com.meldelix.utils.MeldelixLog;

class ServerRequestHandler extends Handler {

  final ServerRequest owner;

  ServerRequestHandler(ServerRequest owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 0:
      owner.loadingDialog.show();
      break;
    case 1:
      owner.loadingDialog.dismiss();
      break;
    case 2:
      MeldelixLog.e("网络繁忙");
      owner.showNetworkBusyDialog();
      break;
    }
  }

}

/*
 * Dialog button handler that only dismisses the dialog. The InstallBroadcast it holds is not used
 * by onClick.
 */
package com.meldelix.download;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
  final InstallBroadcast owner;

  CancelClickListener(InstallBroadcast owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}

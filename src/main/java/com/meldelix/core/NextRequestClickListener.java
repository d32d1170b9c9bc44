/*
 * Dialog button handler that sends the owning ServerRequest again by calling its start, whichever
 * button was pressed.
 */
package com.meldelix.core;

import android.content.DialogInterface;

class NextRequestClickListener implements DialogInterface.OnClickListener {

  final ServerRequest owner;

  NextRequestClickListener(ServerRequest owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.start();
  }

}

/*
 * Dialog button handler for a server request's dialog. Whichever button is pressed, it calls
 * exitGame on the owning ServerRequest's mst.
 */
package com.meldelix.core;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

  final ServerRequest owner;

  ExitClickListener(ServerRequest owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.mst.exitGame();
  }

}

/*
 * Dialog button handler that deletes the downloaded file from the download folder under external
 * storage, then dismisses the dialog. The file's name is read from the download preferences under
 * downloadFileName.
 */
package com.meldelix.download;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

class DeleteClickListener implements DialogInterface.OnClickListener {
  final InstallBroadcast owner;
  final Context context;

  DeleteClickListener(InstallBroadcast owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String fileName = PreferenceHelper.getInstance(context).prefs.getString("downloadFileName", "");
    // The boolean result of delete is ignored, so the dialog closes even when no file was removed.
    new File(StorageUtil.getExternalStoragePath() + "download", fileName).delete();
    dialog.dismiss();
  }
}

/*
 * Reacts to package broadcasts; only ACTION_PACKAGE_REPLACED has an effect, showing a success
 * toast and clearing the isDownload preference flag, while the other listed actions fall into
 * empty branches. The class also holds helpers for a delete-package dialog and for launching
 * MeldelixNetworkDialogActivity with text resolved from resource ids.
 */
package com.meldelix.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.Toast;

import com.meldelix.android.R;
import com.meldelix.widgets.MeldelixNetworkDialogActivity;

public class InstallBroadcast extends BroadcastReceiver {

  private Dialog dialog;

  private void showDeleteDialog(Context context) {

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    alertDialogBuilder.setTitle(R.string.mst_delect_install_package);
    alertDialogBuilder.setMessage(R.string.mst_delect_gamepackage);
    alertDialogBuilder
        .setNegativeButton(R.string.mst_cancel, new CancelClickListener(this));
    alertDialogBuilder.setPositiveButton(R.string.mst_delect,
        new DeleteClickListener(this, context));
    dialog = alertDialogBuilder.create();
    // TYPE_SYSTEM_ALERT lets the dialog show from a receiver context that has no activity window;
    // it needs the overlay permission.
    dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
    dialog.show();

  }

  private void startDialogActivity(Context mContext, int titleId,
      int messageId, int confirmBut, int cancelBut, boolean isCancelBut) {
    String title = (String) mContext.getText(titleId);
    String message = ((String) mContext.getText(messageId));
    String confirm = (String) mContext.getText(confirmBut);
    String cancel = (String) mContext.getText(cancelBut);
    Intent intent = new Intent();  // 想启动的intent
    // A receiver context is not an activity, so the launch needs FLAG_ACTIVITY_NEW_TASK; unlike
    // the service's version, no download URL, file path or cancel flag is passed.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setClass(mContext, MeldelixNetworkDialogActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("message", message);
    intent.putExtra("confirmBut", confirm);
    intent.putExtra("cancelBut", cancel);
    mContext.startActivity(intent);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
    } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
      Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
      PreferenceHelper.getInstance(context).put("isDownload", false);
    } else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
    } else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
    }
  }

}

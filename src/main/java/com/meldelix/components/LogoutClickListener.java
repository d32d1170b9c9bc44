/*
 * Logout button of the user-center dialog. It starts the component's logout and then cancels the
 * dialog.
 */
package com.meldelix.components;

import android.content.DialogInterface;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final UserCenterRunnable runnable;
    LogoutClickListener(UserCenterRunnable runnable){
        this.runnable = runnable;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        runnable.component.logout();
        dialog.cancel();
    }
}

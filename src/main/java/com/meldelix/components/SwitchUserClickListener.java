/*
 * switchUser button of the user-center dialog. It runs on the UI thread, which switchUser relies
 * on to build its dialog directly.
 */
package com.meldelix.components;

import android.content.DialogInterface;

class SwitchUserClickListener implements DialogInterface.OnClickListener {
    final UserCenterRunnable runnable;
    SwitchUserClickListener(UserCenterRunnable runnable){
        this.runnable = runnable;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        runnable.component.switchUser();
    }
}

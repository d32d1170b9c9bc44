/*
 * Builds the user-center dialog on the UI thread. Its two buttons get this runnable and reach the
 * component through it.
 */
package com.meldelix.components;

import android.app.AlertDialog;

class UserCenterRunnable implements Runnable {
    final SimulatorComponent component;
    UserCenterRunnable(SimulatorComponent component){
        this.component = component;
    }
    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(component.mst.gameAct);
        builder.setTitle("Usercenter");
        builder.setMessage("这里是用户中心");
        builder.setPositiveButton("switchUser", new SwitchUserClickListener(this));
        builder.setNegativeButton("logout", new LogoutClickListener(this));
        builder.show();
    }
}

/*
 * Logout step run on the UI thread: toast, report success, then clear the saved name so the next
 * login dialog starts empty.
 */
package com.meldelix.components;

import android.widget.Toast;

class LogoutRunnable implements Runnable {
    final SimulatorComponent component;
    LogoutRunnable(SimulatorComponent component){
        this.component = component;
    }
    @Override
    public void run() {
        Toast.makeText(component.mst.gameAct,"注销成功",Toast.LENGTH_SHORT).show();
        component.logoutSuccess();
        component.saveUserName("");
    }
}

/*
 * Button handler that reports a cancelled login; exitPop attaches it to the exit dialog's cancel
 * button.
 */
package com.meldelix.components;

import android.content.DialogInterface;

class LoginCancelClickListener implements DialogInterface.OnClickListener {
    final SimulatorComponent component;

    LoginCancelClickListener(SimulatorComponent component) {
        this.component = component;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        component.loginCancel();
    }
}

/*
 * Click handler for the login dialog's Cancel button. It only cancels the dialog and leaves login
 * state untouched.
 */
package com.meldelix.components;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SimulatorComponent component;
    CancelClickListener(SimulatorComponent component){
        this.component = component;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Neutral button of the exit dialog; tapping it asks the host to restart the game instead of
 * exiting.
 */
package com.meldelix.components;

import android.content.DialogInterface;

class RestartClickListener implements DialogInterface.OnClickListener {
    final SimulatorComponent component;

    RestartClickListener(SimulatorComponent component) {
        this.component = component;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        component.mst.restart();
    }
}

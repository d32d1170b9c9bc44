/*
 * Positive button of the exit dialog built by SimulatorComponent.exitPop; tapping it asks the host
 * to exit the game.
 */
package com.meldelix.components;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final SimulatorComponent component;
    ExitClickListener(SimulatorComponent component) {
        this.component = component;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        component.mst.exitGame();
    }
}

/*
 * Posted by SimulatorComponent.login so the plain login dialog, not the switch-user one, is built
 * on the UI thread.
 */
package com.meldelix.components;

class LoginUiRunnable implements Runnable {
    final SimulatorComponent component;
    LoginUiRunnable(SimulatorComponent component){
        this.component = component;
    }
    @Override
    public void run() {
        component.loginUI(false);
    }
}

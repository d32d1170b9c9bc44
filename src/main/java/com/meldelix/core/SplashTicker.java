/*
 * Advances the splash screen's logo index by one and shows the logo at that index.
 */
package com.meldelix.core;

class SplashTicker implements Runnable {

  final MeldelixSplash splash;

  SplashTicker(MeldelixSplash splash) {
    this.splash = splash;
  }

  @Override
  public void run() {
    splash.logoIndex++;
    splash.showLogo(splash.logoIndex);
  }

}

/*
 * Shows each logo of LOGOS in a full-screen dialog for LOGO_TIME milliseconds. A SplashTicker
 * posted on a main-looper handler then moves the sequence on. showLogo with an index past the last
 * logo dismisses the dialog. With one logo, showLogo(0) shows it for 2000 ms, and a later call
 * with index 1 closes the splash.
 */
package com.meldelix.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.meldelix.android.R;

/**
 * The logos shown over the game at start, one after the other; SplashTicker moves on.
 */
class MeldelixSplash {

  private static final int[] LOGOS = {R.drawable.mst_splash_logo};
  static final long LOGO_TIME = 2000;

  int logoIndex = 0;
  private final Dialog dialog;
  private final ImageView logoView;
  private final Handler handler = new Handler(Looper.getMainLooper());

  MeldelixSplash(Activity activity) {
    logoView = new ImageView(activity);
    logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    logoView.setBackgroundColor(Color.WHITE);
    dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
    // Not cancelable, so the back key cannot close the splash before the sequence reaches its end.
    dialog.setCancelable(false);
    dialog.setContentView(logoView);
  }

  void showLogo(int index) {
    if (index >= LOGOS.length) {
      dialog.dismiss();
      return;
    }
    logoView.setImageResource(LOGOS[index]);
    dialog.show();
    // The handler is bound to the main looper, so the ticker runs on the main thread, where dialog
    // calls are allowed.
    handler.postDelayed(new SplashTicker(this), LOGO_TIME);
  }

}

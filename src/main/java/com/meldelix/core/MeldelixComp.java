/*
 * Declares one method per game-activity lifecycle and result callback, plus initApp for
 * application start. An implementer must provide all of them, even if only as empty methods.
 */
package com.meldelix.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The lifecycle hooks every Meldelix component receives from the game activity.
 */
public interface MeldelixComp {

  void initApp(Application application);

  void onCreate(Bundle savedInstanceState);

  void onDestroy();

  void onStart();

  void onResume();

  void onPause();

  void onNewIntent(Intent intent);

  void onConfigurationChanged(Configuration config);

  void onRestart();

  void onStop();

  /**
   * Takes the same arguments the game activity receives in its own onActivityResult.
   */
  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

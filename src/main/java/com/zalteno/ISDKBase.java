/*
 * Declares what a platform SDK wrapper must provide to the game: app and agent setup, event
 * tracking, forwarding of Activity lifecycle and input callbacks, and account, service and payment
 * actions. Most actions take a HashMap of string parameters and report through a boolean. The
 * exceptions are showCustomService and getSupportedMethods, which return a String.
 */
package com.zalteno;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

public interface ISDKBase {

    /**
     * Always returns null here. Static interface methods are not inherited, so an implementing
     * class has to supply its own way of getting an instance.
     */
    static ISDKBase getInstance() {
        return null;
    }

    boolean isSupportSDKExitGame();

    abstract void initApp(Application app);
    abstract boolean initAgent(HashMap<String, String> params);
    abstract boolean isInitAgent();

    abstract boolean trackEvent(HashMap<String, String> params);
    abstract boolean trackAdjustEvent(HashMap<String, String> params);

    abstract void onStart();
    abstract void onPause();
    abstract void onResume();
    abstract void onStop();
    abstract void finish();
    abstract void onDestroy();
    abstract void onRestart();
    abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    abstract void onSaveInstanceState(Bundle outState);
    abstract void onNewIntent(Intent intent);
    abstract void onConfigurationChanged(Configuration newConfig);
    abstract void onAttachedToWindow();
    abstract void onWindowFocusChanged(boolean hasFocus);
    abstract boolean onKeyDown(final int keyCode, final KeyEvent event);
    abstract void onActivityResult(final int requestCode, final int resultCode, final Intent data);
    /**
     * Unlike the other lifecycle hooks, this one receives the Activity itself along with the saved
     * state Bundle.
     */
    abstract void onCreate(Activity activity, Bundle savedInstanceState);
    abstract void exitGame();

    abstract boolean askExitGame();

    abstract boolean isMethodSupported(String name);
    abstract boolean login(HashMap<String, String> params);
    abstract boolean logout(HashMap<String, String> params);
    abstract boolean sendUserInfo(HashMap<String, String> params);
    abstract boolean switchUser(HashMap<String, String> params);
    abstract String showCustomService(HashMap<String, String> params);
    abstract boolean openUserCenter(HashMap<String, String> params);
    abstract String getSupportedMethods(HashMap<String, String> params);
    abstract boolean charge(HashMap<String, String> params);

}

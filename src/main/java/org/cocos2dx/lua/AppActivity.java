/*
 * Runs the game's Cocos2d-x activity as a thin relay to SDKUtils. onCreate installs the SDK result
 * callbacker before anything else, lets the base class build the game, and then starts SDKUtils,
 * the platform helper and the network listener in that order. Most later lifecycle, result and
 * window methods call super first and SDKUtils second. onDestroy and finish are the exceptions:
 * they let the SDK and the network helper act before the base class tears down. onKeyDown asks the
 * SDK before the base class.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.utils.core.SDKCallbackPatch;
import com.utils.core.SDKCallbacker;
import com.utils.core.SDKUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.PCNetWorkHelper;
import org.cocos2dx.lib.PCPlatformHelper;

/**
 * The game's main activity: hands the SDK layer its activity and its result receiver, and
 * forwards each lifecycle and callback method to SDKUtils.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Started in onCreate and stopped first thing in onDestroy, so its listening spans the
     * activity's created lifetime.
     */
    private PCNetWorkHelper netWorkHelper = new PCNetWorkHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: SDKAgent reports every result, the init result included, through it.
        SDKUtils.setCallbacker(new SDKCallbacker() {
            @Override
            public void finish(final int err_code, final String err_log) {
                // Whatever thread calls finish, runOnGLThread queues the delivery onto the
                // Cocos2d-x GL thread, so SDKCallbackPatch always runs there; err_code and err_log
                // are final so the Runnable can capture them.
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKCallbackPatch.callback(err_code, err_log);
                    }
                });
            }
        });
        super.onCreate(savedInstanceState);

        // Called after super.onCreate, so SDKUtils receives an activity whose base setup has
        // finished; the platform helper and the network listener follow it.
        SDKUtils.onCreate(this, savedInstanceState);
        PCPlatformHelper.init(this);
        netWorkHelper.startListening(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtils.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtils.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtils.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the network listener before the SDK and the base class are torn down.
        netWorkHelper.stopListening();
        SDKUtils.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtils.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtils.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKUtils.onSaveInstanceState(outState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SDKUtils.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKUtils.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If SDKUtils returns true, the key counts as handled and the base class never sees it;
        // otherwise normal key handling, such as back, applies.
        return SDKUtils.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The SDK is told before the activity actually finishes.
        SDKUtils.finish();
        super.finish();
    }
}

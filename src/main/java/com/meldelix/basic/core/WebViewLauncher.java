/*
 * Runnable that BasicSDK.loadUrl posts to the UI thread; it starts one of two in-app web view
 * activities and passes the type and URL as extras.
 */
package com.meldelix.basic.core;

import android.app.Activity;
import android.content.Intent;

import com.meldelix.basic.widgets.MeldelixWebViewActivity;
import com.meldelix.basic.widgets.MeldelixWebViewActivitySimple;

class WebViewLauncher implements Runnable {

    final BasicSDK sdk;
    final int type;
    final Activity activity;
    final String url;

    WebViewLauncher(BasicSDK sdk, int type, Activity activity, String url) {
        this.sdk = sdk;
        this.type = type;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        Intent intent;

        // Type 3 gets the full web view activity; any other type that reaches here gets the simple
        // one, since type 2 is handled before posting.
        if (this.type == 3) {
            intent = new Intent(this.activity, MeldelixWebViewActivity.class);
        }
        else {
            intent = new Intent(this.activity, MeldelixWebViewActivitySimple.class);
        }
        intent.putExtra("type", this.type);
        intent.putExtra("url", this.url);
        this.activity.startActivity(intent);
    }
}

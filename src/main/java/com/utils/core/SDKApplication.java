/*
 * Application subclass that hands itself to SDKUtils.initApp when the process starts.
 */
package com.utils.core;

import android.app.Application;

public class SDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        SDKUtils.initApp(this);
    }
}

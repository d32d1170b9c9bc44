/*
 * Extends SDKApplication and installs MultiDex in attachBaseContext, before onCreate reaches
 * SDKUtils.initApp.
 */
package com.utils.core;

import android.content.Context;

import androidx.multidex.MultiDex;

public class SDKMultDexApplication extends SDKApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}

/*
 * Package facts read once in the constructor: package name, version name and code, app label,
 * application info with metadata, and a channel value from the MST_CPS_SOURCE metadata key. If the
 * lookup fails, the error is logged and every field except packageName keeps its default of null
 * or 0. setCpsSource lets callers replace the metadata value afterward.
 */
package com.meldelix.basic.model;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meldelix.basic.core.Logger;

public class MeldelixPackage {

    private ApplicationInfo appInfo;

    private String packageName;

    private int versionCode;

    private String versionName;

    private String appName;

    private String cpsSource;

    public MeldelixPackage(Application application) {
        packageName = application.getPackageName();

        PackageManager packageManager = application.getPackageManager();

        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
            versionCode = info.versionCode;

            // loadLabel returns a CharSequence, and this cast requires it to be a String.
            this.appName = (String) info.applicationInfo.loadLabel(packageManager);

            this.appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                // Bundle.getString gives null for an absent key or a non-string value, leaving
                // cpsSource null.
                cpsSource = appInfo.metaData.getString("MST_CPS_SOURCE");
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.logError("get package info error");
        }
    }

    public ApplicationInfo getAppInfo() {

        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getCpsSource() {
        return cpsSource;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionText() {
        return versionName;
    }

    public void setCpsSource(String cpsSource) {
        this.cpsSource = cpsSource;
    }
}

/*
 * Static helpers that write messages to the Android log at four levels under one fixed tag.
 */
package com.meldelix.basic.core;

import android.util.Log;

public class Logger {

    final static String TAG = "BasicSDK";

    public static void logError(String str) {

        Log.e(TAG, str);
    }

    public static void logInfo(String str) {

        Log.i(TAG, str);
    }

    public static void logDebug(String str) {

        Log.d(TAG, str);
    }

    public static void logWarn(String str) {
        Log.w(TAG, str);
    }
}

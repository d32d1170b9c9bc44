/*
 * Boots the game under Robolectric and records every SDK callback as "code data" in a shared list.
 * start clears that list, builds an Activity with a fixed Android ID, then runs config,
 * application and onCreate setup in that order. waitUntil pumps the main looper until a condition
 * holds, and result reads a value back by its code.
 */
package com.meldelix.core;

import android.app.Activity;
import android.provider.Settings;

import com.meldelix.sandbox.SdkSandboxServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game as SDKUtils.onCreate does, on a plain Activity, with the SDK server stand-in. */
public class TestGame {

    /** What the components reported: "code data". */
    public static final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    public static final MeldelixCallBacker callBacker = (code, data) -> results.add(code + " " + data);

    public static Activity start() {
        SdkSandboxServer.start();
        results.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        MeldelixConfig.initConfig();
        Meldelix.getInstance().initApp(activity.getApplication());
        Meldelix.getInstance().onCreate(activity, null);
        return activity;
    }

    public static void waitUntil(BooleanSupplier done) {
        // Allows up to 500 rounds of 20 ms, about 10 seconds, and drains the main looper each
        // round.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The first result with the code, or null. */
    public static String result(int code) {
        // A synchronizedList must be locked by hand while iterating, because callbacks may add to
        // it from other threads.
        synchronized (results) {
            for (String result : results) {
                // The trailing space stops code 1 from matching "12 ok"; for "12 ok", code 12
                // returns "ok".
                if (result.startsWith(code + " ")) {
                    return result.substring(result.indexOf(' ') + 1);
                }
            }
        }
        return null;
    }
}

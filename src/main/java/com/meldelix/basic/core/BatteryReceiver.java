/*
 * Turns battery broadcasts into a fraction from 0 to 1 stored on the BasicSDK it was given.
 */
package com.meldelix.basic.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {

    final BasicSDK sdk;

    BatteryReceiver(BasicSDK sdk) {
        super();
        this.sdk = sdk;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 100);

        if (scale != 0) {
            // Integer division runs first, giving whole percent: level 57 and scale 100 give 57,
            // then 0.57. A zero scale is skipped and the old value kept.
            sdk.batteryPercent = (level * 100 / scale);
            sdk.batteryPercent = sdk.batteryPercent / 100;
        }

    }
}

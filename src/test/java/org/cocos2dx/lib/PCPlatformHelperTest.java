/*
 * Checks that PCPlatformHelper's static queries answer from the activity passed to init: after
 * init(null) the package name is empty, and with a Robolectric activity they give the app's
 * package, a non-empty storage path, a memory size text and a process count.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PCPlatformHelperTest {

    @Test
    public void answersFromTheActivityGivenToInit() {
        PCPlatformHelper.init(null);
        assertEquals("", PCPlatformHelper.getPackageName());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PCPlatformHelper.init(activity);
        assertEquals("com.hm.sanguozj.and", PCPlatformHelper.getPackageName());
        assertFalse(PCPlatformHelper.getExternalStoragePath().isEmpty());
        // Accepts texts such as "1.5 GB" or "512MB".
        assertTrue(PCPlatformHelper.getSysAvailableMemory().matches("[0-9.,]+ ?[kMGT]?B"));
        assertTrue(PCPlatformHelper.getRunningAppProcessInfo().matches("[0-9]+"));
    }
}

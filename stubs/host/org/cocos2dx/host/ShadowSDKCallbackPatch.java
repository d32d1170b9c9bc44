package org.cocos2dx.host;

import com.utils.core.SDKCallbackPatch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** cocos2d-x engine stand-in (Robolectric host): the native receiver of SDK results. */
@Implements(SDKCallbackPatch.class)
public class ShadowSDKCallbackPatch {

    @Implementation
    protected static void callback(int callbackType, String data) {
        NativeCalls.record("callback " + callbackType + " " + data);
    }
}

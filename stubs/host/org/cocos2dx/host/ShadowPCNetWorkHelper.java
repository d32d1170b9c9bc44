package org.cocos2dx.host;

import org.cocos2dx.lib.PCNetWorkHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** cocos2d-x engine stand-in (Robolectric host): the native receiver of network status. */
@Implements(PCNetWorkHelper.class)
public class ShadowPCNetWorkHelper {

    @Implementation
    protected void nativeUpdateNetworkStatus(String status) {
        NativeCalls.record("network " + status);
    }
}

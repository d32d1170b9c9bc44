package org.cocos2dx.host;

import java.nio.charset.StandardCharsets;

import org.cocos2dx.lua.Cocos2dxPCEditBox;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** cocos2d-x engine stand-in (Robolectric host): the native receiver of edit box text (UTF-8). */
@Implements(Cocos2dxPCEditBox.class)
public class ShadowCocos2dxPCEditBox extends ShadowDialog {

    @Implementation
    protected static void callCPPmethod(byte[] info) {
        NativeCalls.record("editbox " + new String(info, StandardCharsets.UTF_8));
    }
}

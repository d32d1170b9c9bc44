/*
 * Feeds connectivity states to PCNetWorkHelper through Robolectric's ShadowConnectivityManager and
 * a CONNECTIVITY_ACTION broadcast, and checks both the helper's State and the lines it sends to
 * the game through NativeCalls. change() sets the active network and each radio's state before
 * broadcasting, then idles the main looper so the registered receiver has run. The test covers a
 * repeated startListening, Wi-Fi, mobile, no active network, and broadcasts that arrive after
 * stopListening.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;

import org.cocos2dx.host.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PCNetWorkHelperTest {

    // Both radios are on (available); up says whether the network is joined.
    private static NetworkInfo info(int type, boolean up) {
        // Arguments are detailed state, network type, subtype 0, available true and state.
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static void change(Application app, ShadowConnectivityManager cm, NetworkInfo active, boolean wifi, boolean mobile) {
        cm.setActiveNetworkInfo(active);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        // The broadcast comes last so that the receiver reads the states set just above.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectivityChangesReachTheGameUntilListeningStops() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NativeCalls.clear();
        PCNetWorkHelper helper = new PCNetWorkHelper();
        helper.startListening(app);
        // A repeated start must not double the notifications: the check below expects exactly
        // three lines for three changes.
        helper.startListening(app);
        // UNKNOWN until the first broadcast arrives.
        assertEquals(PCNetWorkHelper.State.UNKNOWN, helper.getState());

        change(app, cm, info(ConnectivityManager.TYPE_WIFI, true), true, true);
        assertEquals(PCNetWorkHelper.State.WIFI_CONNECTED, helper.getState());
        // Mobile is active while Wi-Fi is down, giving MOBILE_CONNECTED and "network mobile".
        change(app, cm, info(ConnectivityManager.TYPE_MOBILE, true), false, true);
        assertEquals(PCNetWorkHelper.State.MOBILE_CONNECTED, helper.getState());
        // With no active network, NOT_CONNECTED is expected even though both radios report
        // connected.
        change(app, cm, null, true, true);
        assertEquals(PCNetWorkHelper.State.NOT_CONNECTED, helper.getState());
        assertEquals(Arrays.asList("network wifi", "network mobile", "network none"), NativeCalls.lines());

        helper.stopListening();
        // After stopListening a change adds no line and leaves the state as it was.
        change(app, cm, info(ConnectivityManager.TYPE_WIFI, true), true, true);
        assertEquals(3, NativeCalls.lines().size());
        assertEquals(PCNetWorkHelper.State.NOT_CONNECTED, helper.getState());
    }
}

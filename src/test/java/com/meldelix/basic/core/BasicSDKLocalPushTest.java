/*
 * Tests BasicSDK's local push end to end under Robolectric. setLocalPush and its siblings start or
 * stop the MeldelixPushReceiver service, which Robolectric only records. runStartedServices
 * therefore replays each recorded start into one service instance. tick then sends the minute
 * time-tick broadcast and reads the notifications currently posted. The cases cover a push within
 * a minute, one further away or cancelled, and teardown followed by a null message.
 */
package com.meldelix.basic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meldelix.basic.model.MeldelixPushReceiver;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BasicSDKLocalPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BasicSDK sdk = BasicSDK.getInstance();
    /**
     * Created lazily on the first start and reused, so later starts reach the same running
     * service, as they would on a device.
     */
    private ServiceController<MeldelixPushReceiver> service;

    @Before
    public void initApp() {
        sdk.initApplication(app); // what Meldelix.initApp does
    }

    // Android's part: each start reaches the (running) push service
    private void runStartedServices() {
        // Loops until the shadow's queue of started services is empty, so one call handles all
        // starts made since the previous call.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(MeldelixPushReceiver.class.getName(), intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(MeldelixPushReceiver.class, intent).create();
            }
            // Delivers the intent as onStartCommand with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    private List<Notification> tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcast is only queued; idling the main looper lets the service's receiver run
        // before notifications are read, and the list holds every notification still posted, not
        // just this tick's.
        ShadowLooper.idleMainLooper();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void localPushShowsOnceAtTheTickWithinAMinute() throws Exception {
        // 30 s ahead is inside the one-minute window, so the next tick posts it.
        sdk.setLocalPush(System.currentTimeMillis() + 30000, "Your troops are ready");
        runStartedServices();
        List<Notification> shown = tick();
        assertEquals(1, shown.size());
        assertEquals("Sanguo", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Your troops are ready", shadowOf(shown.get(0)).getContentText());
        // Sending the content intent records a start of SplashScreen.
        shown.get(0).contentIntent.send();
        assertEquals("org.cocos2dx.lua.SplashScreen", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After clearing, another tick posts nothing, so the push is shown only once.
        assertTrue(tick().isEmpty());
    }

    @Test
    public void pushMoreThanAMinuteAwayOrCancelledShowsNothing() {
        // Five minutes ahead is outside the window, so nothing is posted yet.
        sdk.setLocalPush(System.currentTimeMillis() + 5 * 60000, "later");
        runStartedServices();
        assertTrue(tick().isEmpty());

        sdk.setLocalPush(System.currentTimeMillis(), "now");
        runStartedServices();
        // Cancelling before any tick removes the push that was due now.
        sdk.cancelLocalPush();
        runStartedServices();
        assertTrue(tick().isEmpty());
    }

    @Test
    public void destroyStopsTheServiceAndANullMessageFails() {
        sdk.setLocalPush(System.currentTimeMillis(), "now");
        runStartedServices();
        sdk.destoryLocalPush();
        // destoryLocalPush stops the service; the shadow only records the stop, so the test
        // destroys the controller itself.
        assertEquals(MeldelixPushReceiver.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(tick().isEmpty());

        // A null message fails inside setLocalPush: no service start is recorded, and the failure
        // is logged under the BasicSDK tag.
        sdk.setLocalPush(System.currentTimeMillis(), null);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ShadowLog.getLogsForTag("BasicSDK").stream().anyMatch(log -> "set local push failed".equals(log.msg)));
    }
}

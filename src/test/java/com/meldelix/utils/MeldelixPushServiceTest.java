package com.meldelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/**
 * Exercises the scheduled push notifications. After boot, pushes stored in the mst_push_file
 * preferences become repeating alarms, and an alarm posts a notification. Tapping that
 * notification starts the game's splash screen only when the game is not in front. game sets the
 * ActivityManager's running task and process so the tap handling sees the game alive at a chosen
 * importance. broadcast sends an intent and drains the main looper, so receivers have run before
 * any assertion.
 */
@RunWith(RobolectricTestRunner.class)
public class MeldelixPushServiceTest {

    /**
     * One day in milliseconds; the alarm intervals are a day or a week.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The game's task is alive and its process has that importance. */
    private void game(int importance) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Puts the game's activity class on top of the single running task.
        task.topActivity = new ComponentName(app, "org.cocos2dx.lua.AppActivity");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = importance;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootSchedulesThePushesAndAnAlarmShowsItsNotification() throws Exception {
        long now = System.currentTimeMillis();
        // Stores three pushes, tags 5, 6 and 7: tag 5 has no type and fires an hour ahead, tag 6
        // is weekly with a time ten days in the past, and tag 7 is marked same.
        app.getSharedPreferences("mst_push_file", 0).edit().putInt("mst_push_num", 3)
                .putInt("mst_push_tag0", 5).putInt("mst_push_tag1", 6).putInt("mst_push_tag2", 7)
                .putLong("mst_push_timestamp5", now + 3600000)
                .putString("mst_push_type6", "week").putString("mst_push_msg6", "Weekly battle")
                .putLong("mst_push_timestamp6", now - 10 * DAY).putBoolean("mst_push_is_same7", true).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver only starts the service; building and creating that service is what
        // produces the alarms checked below.
        Robolectric.buildService(MeldelixPushService.class, shadowOf(app).getNextStartedService()).create();

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size()); // none for the push marked same
        ScheduledAlarm day = alarms.get(0), week = alarms.get(1);
        assertEquals(now + 3600000, day.getTriggerAtMs());
        assertEquals(DAY, day.getIntervalMs());
        // Weekly from ten days ago: -10 + 7 = -3 days is still past, so the next occurrence is -3
        // + 7 = 4 days ahead.
        assertEquals(now + 4 * DAY, week.getTriggerAtMs()); // the past time's next weekly occurrence
        assertEquals(7 * DAY, week.getIntervalMs());

        // Fires the weekly alarm's PendingIntent as the alarm manager would.
        week.operation.send();
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Sanguo", shadowOf(shown).getContentTitle());
        assertEquals("Weekly battle", shadowOf(shown).getContentText());
        // With the task alive but the process cached, the game counts as in the background, so the
        // tap relaunches it through the splash screen.
        game(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        shown.contentIntent.send(); // the game is in the background
        ShadowLooper.idleMainLooper();
        assertEquals("org.cocos2dx.lua.SplashScreen", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapWithTheGameInFrontStartsNothing() {
        game(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Sends the notification action straight to MeldelixPushReceiver; with the game in front,
        // no activity may start.
        broadcast(new Intent("com.meldelix.utils.NOTIFY_RECEIVER").setClass(app, MeldelixPushReceiver.class));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

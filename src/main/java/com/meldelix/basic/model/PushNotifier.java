/*
 * Minute-tick receiver owned by the push service that shows one notification when the scheduled
 * time is near. It reads the schedule from the service's static fields and resets scheduledTime to
 * 0 after showing, so each schedule fires once and 0 means nothing is pending.
 */
package com.meldelix.basic.model;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meldelix.basic.core.Logger;

class PushNotifier extends BroadcastReceiver {

    final MeldelixPushReceiver receiver;

    private Context context;

    PushNotifier(MeldelixPushReceiver pushReceiver) {
        this.receiver = pushReceiver;
    }

    /**
     * Tapping opens the app's launch activity; FLAG_UPDATE_CURRENT updates an existing pending
     * intent in place. Nothing is shown at API level 11 or lower. The fixed id 1 makes each new
     * notification replace the previous one, and FLAG_AUTO_CANCEL removes it on tap.
     */
    @SuppressLint("NewApi")
    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PackageManager pm = context.getPackageManager();
        Intent notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Notification notification = new Notification.Builder(context).setContentTitle(MeldelixPushReceiver.title).setContentIntent(pendingIntent)
                    .setContentText(MeldelixPushReceiver.message).setSmallIcon(getIconResId()).getNotification();

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);
        }

    }

    /**
     * Looks up a drawable named icon, then ic_launcher; 0 if neither exists.
     */
    private int getIconResId() {
        int iconId = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        if (iconId == 0) {
            iconId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
        }
        return iconId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Leaves at once while nothing is scheduled, using the static value from the last
        // onStartCommand or reset.
        if (MeldelixPushReceiver.scheduledTime == 0) {

            return;
        }
        // Stored because showNotification and getIconResId take no context parameter.
        this.context = context;

        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            long currentTime = System.currentTimeMillis();

            // Integer division truncates the seconds. A scheduled time of 1000060999 ms and a tick
            // at 1000000000 ms differ by 60999 ms, which gives 60 and fires. A time more than a
            // minute in the past never fires.
            Logger.logDebug("当前时间：" + currentTime + " 设定时间：" + MeldelixPushReceiver.scheduledTime + " 插值：" + Math.abs(MeldelixPushReceiver.scheduledTime - currentTime) / 1000);

            // fire when the scheduled time is within one minute of now
            if (Math.abs(MeldelixPushReceiver.scheduledTime - currentTime) / 1000 <= 60) {
                showNotification();
                MeldelixPushReceiver.scheduledTime = 0;
            }
        }
    }

}

/*
 * Handles three broadcasts for scheduled local push messages. After boot it starts
 * MeldelixPushService so the alarms are set again. On the alarm action it posts a notification
 * with the alarm's "pushMsg" text. On the notify action, which is sent when that notification is
 * tapped, it opens the app's launcher activity unless the app is already in front. The alarm
 * action string must match the one MeldelixPushService broadcasts, and the notify action must
 * match the PendingIntent built here.
 */
package com.meldelix.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meldelix.android.R;

import java.util.Iterator;
import java.util.List;

public class MeldelixPushReceiver extends BroadcastReceiver {
	private String actionBoot;
	private String actionAlarm;
	private String actionNotify;
	private int notifyId;

	public MeldelixPushReceiver() {
		this.actionBoot = Intent.ACTION_BOOT_COMPLETED;
		this.actionAlarm = "com.meldelix.utils.ALARM_RECEIVER";
		this.actionNotify = "com.meldelix.utils.NOTIFY_RECEIVER";
		this.notifyId = 1;
	}

	/**
	 * Returns true only if a running process whose name equals the package name is in the
	 * foreground, so a separately named process of the same app never counts.
	 */
	private boolean isAppForeground(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The app's process is in front only while one of its activities is shown; running tasks
		// list only the app's own tasks, in front or not.
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		Iterator processIterator = processes.iterator();
		while (processIterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) processIterator
					.next();
			if (packageName.equals(process.processName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	@SuppressLint({ "NewApi" })
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
		// The three checks are separate ifs, but an intent carries one action, so at most one
		// branch runs.
		if (this.actionBoot.equals(intent.getAction())) {
			Intent i = new Intent(Intent.ACTION_RUN);
			i.setClass(context, MeldelixPushService.class);
			context.startService(i);
		}
		if (this.actionAlarm.equals(intent.getAction())) {
			Intent i = new Intent(context, MeldelixPushReceiver.class);
			i.setAction(this.actionNotify);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
			// PendingIntent; the intent carries no extras, so the shared one behaves the same for
			// all of them.
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder notifyBuilder = new Notification.Builder(context);
			notifyBuilder.setAutoCancel(true);

			PackageManager pm = context.getPackageManager();
			String appName = context.getApplicationInfo().loadLabel(pm).toString();
			notifyBuilder.setContentTitle(appName);
			notifyBuilder.setContentText(intent.getStringExtra("pushMsg"));
			notifyBuilder.setDefaults(Notification.DEFAULT_ALL);
			notifyBuilder.setSmallIcon(R.drawable.pushicon);
			notifyBuilder.setContentIntent(contentIntent);
			Notification notification = notifyBuilder.build();
			// Adds the push tag to the seconds since the epoch; for example, 1,000,000,000,000 ms
			// with tag 3 gives 1,000,000,003, so a later push usually gets a new id instead of
			// replacing the earlier notification.
			this.notifyId = (int) (System.currentTimeMillis() / 1000L) + intent.getIntExtra("pushTag", 0);
			MeldelixLog.i("notify id : " + this.notifyId +
					" receive push msg : " + intent.getStringExtra("pushMsg"));
			notificationManager.notify(this.notifyId, notification);
		}
		if (this.actionNotify.equals(intent.getAction())) {
			String packageName = context.getPackageName();
			if (isAppForeground(context, packageName)) {
				MeldelixLog.i("game is running, don't start new activity");
			} else {
				MeldelixLog.i("game is not running, start new activity");
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN,
						null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(packageName);
				PackageManager pManager = context.getPackageManager();
				List<ResolveInfo> apps = pManager.queryIntentActivities(
						resolveIntent, 0);
				Iterator mainActivitys = apps.iterator();
				// The first launcher activity found for this package is the one that is started.
				ResolveInfo ri = (ResolveInfo) mainActivitys.next();
				String mainActivityName = ri.activityInfo.name;
				ComponentName componentName = new ComponentName(
						packageName, mainActivityName);
				Intent launchIntent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// activity.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.setComponent(componentName);
				context.startActivity(launchIntent);
			}
			return;
		}
	}
}

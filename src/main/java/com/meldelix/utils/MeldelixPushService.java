/*
 * Schedules a repeating alarm for each stored push message, then stops itself; all the work
 * happens in onCreate, and binding is refused. The "mst_push_file" preferences hold a count, one
 * tag per index, and per-tag type, text, timestamp and a skip flag. Each alarm broadcasts the
 * ALARM_RECEIVER action with the text and tag, which MeldelixPushReceiver turns into a
 * notification.
 */
package com.meldelix.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.ArrayList;

public class MeldelixPushService extends Service {
	private SharedPreferences prefs;
	private int pushCount;
	private ArrayList<Integer> pushTags;
	private Intent intent;
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	private String pushMsg;
	private long pushTimestamp;
	private String pushType;
	private final String dayType = "day";
	private final String weekType = "week";
	private final String alarmAction = "com.meldelix.utils.ALARM_RECEIVER";
	private long interval = AlarmManager.INTERVAL_DAY;

	/**
	 * Moves a timestamp to the same offset within the current period. For example, interval
	 * 86,400,000 and timestamp 100,000,000 give an offset of 13,600,000; at now 900,000,000 the
	 * period starts at 864,000,000, so the result is 877,600,000.
	 */
	private long alignTime(long timestamp, long interval) {
		return interval * (System.currentTimeMillis() / interval)
				+ timestamp % interval;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.prefs = getSharedPreferences("mst_push_file", Context.MODE_PRIVATE);
		this.pushTags = new ArrayList<Integer>();
		this.intent = new Intent();
		this.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		this.pushCount = this.prefs.getInt("mst_push_num", 0);
		for (int i = 0; i < this.pushCount; i++) {
			int tag = this.prefs.getInt("mst_push_tag" + i, 0);
			this.pushTags.add(tag);
		}

		for (Integer tag : this.pushTags) {
			if (this.prefs.getBoolean("mst_push_is_same" + tag, false) == true) {
				continue;
			}
			this.pushType = this.prefs.getString("mst_push_type" + tag, dayType);
			this.pushMsg = this.prefs.getString("mst_push_msg" + tag, "");
			this.pushTimestamp = this.prefs.getLong("mst_push_timestamp" + tag, 0);
			// each push starts from a one-day interval
			this.interval = AlarmManager.INTERVAL_DAY;
			if (weekType.equals(this.pushType)) {
				this.interval = 7 * this.interval;
			}
			long current_timestamp = System.currentTimeMillis();
			// A start time still in the future is kept as it is, and any alarm already set for
			// this tag is cancelled first.
			if (this.pushTimestamp >= current_timestamp) {
				this.intent.setAction(this.alarmAction);
				this.alarmIntent = PendingIntent.getBroadcast(
						getApplicationContext(), tag, this.intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				this.alarmManager.cancel(this.alarmIntent);
			} else {
				long aligned = alignTime(this.pushTimestamp, this.interval);
				// Continuing the example, 900,000,000 is past 877,600,000, so the first alarm
				// moves on one interval to 964,000,000.
				if (current_timestamp > aligned) {
					aligned += this.interval;
				}
				this.pushTimestamp = aligned;

			}

			this.intent.setAction(this.alarmAction);
			this.intent.putExtra("pushMsg", this.pushMsg);
			this.intent.putExtra("pushTag", tag);
			// The tag is the request code, so each tag keeps its own alarm and FLAG_UPDATE_CURRENT
			// refreshes its extras.
			this.alarmIntent = PendingIntent.getBroadcast(
					getApplicationContext(), tag, this.intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, this.pushTimestamp,
					this.interval, this.alarmIntent);
		}
		super.onCreate();
		stopSelf();
	}
}

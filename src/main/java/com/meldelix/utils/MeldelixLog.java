package com.meldelix.utils;

import android.util.Log;

public class MeldelixLog {
	static final String TAG = "MST";
	/**
	 * Public and mutable, so any caller can switch debug, info and warning output on or off for
	 * the whole process.
	 */
	public static boolean trigger = false;

	/**
	 * Logs a debug message when {@link #trigger} is set.
	 * @param msg The message you would like logged.
	 */
	public static void d(String msg) {
		if (trigger) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Logs an info message when {@link #trigger} is set.
	 * @param msg The message you would like logged.
	 */
	public static void i(String msg) {
		if (trigger) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * Logs a warning message when {@link #trigger} is set.
	 * @param msg The message you would like logged.
	 */
	public static void w(String msg) {
		if (trigger) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * Logs an error message, regardless of {@link #trigger}.
	 * @param msg The message you would like logged.
	 */
	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

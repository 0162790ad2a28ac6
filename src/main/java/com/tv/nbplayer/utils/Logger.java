/*
 * Sends debug text, and errors with their stack traces, to logcat under one tag.
 */
package com.tv.nbplayer.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "nbplayer";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(Throwable e) {
		Log.e(TAG, e.getMessage(), e);
	}
}

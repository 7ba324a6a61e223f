/*
 * Static wrappers over android.util.Log that write debug, info or error entries under one fixed
 * tag. String.valueOf logs a null message as the text "null".
 */
package com.tellarel.app.android.ui.update;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	private static final String TAG = "sampleapp";

	public static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void info(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}

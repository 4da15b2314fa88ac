/*
 * Writes purchase debug, error and exception messages to the Android log under the tag "Purchase",
 * which the tests read back through ShadowLog.
 */
package com.norratro.utils.android;

import android.util.Log;

/**
 * 課金処理のデバッグログ出力.
 */
public final class DebugLog {
	private static final String TAG = "Purchase";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void exception(String message, Exception e) {
		Log.e(TAG, message, e);
	}
}

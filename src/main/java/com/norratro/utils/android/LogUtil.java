/*
 * Writes ad-view debug and error messages to the Android log under the tag "Adview".
 */
package com.norratro.utils.android;

import android.util.Log;

/**
 * Log output of the ad views.
 */
public final class LogUtil {
	private static final String TAG = "Adview";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}

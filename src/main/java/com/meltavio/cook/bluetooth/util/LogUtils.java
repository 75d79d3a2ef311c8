/*
 * Sends info logs under one fixed tag.
 */
package com.meltavio.cook.bluetooth.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "cook";

	public static void i(String msg) {
		// A null msg logs as the text "null" instead of throwing.
		Log.i(TAG, String.valueOf(msg));
	}
}

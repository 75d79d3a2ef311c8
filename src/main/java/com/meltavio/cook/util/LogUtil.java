/*
 * A debug-log wrapper in which String.valueOf turns a null message into the text "null".
 */
package com.meltavio.cook.util;

import android.util.Log;

public class LogUtil {

	public static void d(String tag, String msg) {
		// Log 不接受 null 消息（如 error.getMessage() 为空时）
		Log.d(tag, String.valueOf(msg));
	}
}

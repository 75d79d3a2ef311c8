package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/** Stand-in for the Umeng usage-statistics service: records nothing and sends nothing. */
public class MobclickAgent {
	public static void setSessionContinueMillis(long millis) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
	}

	public static void onKillProcess(Context context) {
	}
}

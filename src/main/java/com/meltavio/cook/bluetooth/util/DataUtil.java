/*
 * One stateless formatter; minutes are never wrapped into hours, so 6000 gives "100:00".
 */
package com.meltavio.cook.bluetooth.util;

public class DataUtil {

	/**
	 * 秒转为 "分:秒"，两位补零：330 得 "05:30"，3725 得 "62:05"
	 */
	public static String second2Minute(long seconds) {
		long minute = seconds / 60;
		long second = seconds % 60;
		return (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second;
	}
}

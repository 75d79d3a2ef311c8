/*
 * Static checks for form text: a blank test, a phone number pattern and shortening for display.
 */
package com.meltavio.cook.bluetooth.util;

import java.util.regex.Pattern;

public class StringOperate {
	// 中国大陆手机号：1 开头共 11 位
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null 或只有空白算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isCellphone(String str) {
		// Trims first, so leading or trailing spaces still match; null gives false.
		return str != null && CELLPHONE.matcher(str.trim()).matches();
	}

	/**
	 * 超过 length 个字时截取并加省略号；null 原样返回
	 */
	public static String subStringAddEllipsis(String str, int length) {
		if (str != null && str.length() > length) {
			// "abcdef" with length 4 gives "abcd...", so the result is three characters longer
			// than length.
			return str.substring(0, length) + "...";
		}
		return str;
	}
}

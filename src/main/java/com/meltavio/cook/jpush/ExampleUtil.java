/*
 * Checks push tag and alias text against one precompiled pattern; empty text fails and null
 * throws.
 */
package com.meltavio.cook.jpush;

import java.util.regex.Pattern;

/**
 * 推送标签/别名的检查
 */
public class ExampleUtil {
	// 汉字、字母、数字和 _!@#$&*+=.| ，至少一个字符
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		return TAG_ALIAS.matcher(s).matches();
	}
}

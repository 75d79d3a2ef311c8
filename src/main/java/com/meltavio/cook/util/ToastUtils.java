/*
 * Both overloads just delegate to UIUtils.showToastSafe; the int overload takes a string resource
 * id.
 */
package com.meltavio.cook.util;

import com.meltavio.cook.bluetooth.util.UIUtils;

/**
 * 短时 toast，可在任意线程调用
 */
public class ToastUtils {

	public static void showShortToast(String text) {
		UIUtils.showToastSafe(text);
	}

	public static void showShortToast(int resId) {
		UIUtils.showToastSafe(resId);
	}
}

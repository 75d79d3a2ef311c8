package com.meltavio.cook.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * FileName : ViewUtil.java Description : UI相关操作
 */
public class ViewUtil {

	/**
	 * 显示toast
	 * 
	 * @param mContext
	 * @param id
	 *            toast内容的R.string id
	 */
	public static void showToast(final Context mContext, final int id) {
		// The context is not used; ToastUtils shows the message as a short toast.
		ToastUtils.showShortToast(id);
	}

	/**
	 * 显示toast
	 * 
	 * @param mContext
	 * @param str
	 *            toast内容
	 */
	public static void showToast(final Context mContext, final String str) {
		ToastUtils.showShortToast(str);
	}

	/**
	 * 长文本（如收餐地址）最多显示两行，超出部分以省略号结尾
	 */
	public static void setLines(TextView textView) {
		textView.setMaxLines(2);
		textView.setEllipsize(TextUtils.TruncateAt.END);
	}

}

/*
 * Sets JPush tags and aliases. setAlias and setTag check their input, show a toast when it fails,
 * and otherwise post it to the handler, alias as what 1001 and the tag set as what 1002. The
 * static getters return an instance's callbacks and handler. The context in myContext, used for
 * the toasts, is written by the constructor and shared by all instances.
 */
package com.meltavio.cook.jpush;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.AliasCallback;
import unnamed.TagCallback;
import unnamed.PushHandler;

public class PushSet {
	private final TagAliasCallback aliasCallback = new AliasCallback(this);
	private final TagAliasCallback tagCallback = new TagCallback(this);
	private final Handler handler = new PushHandler(this);
	public static Context myContext;

	private static PushSet instance;

	public PushSet(Context context1) {
		PushSet.myContext = context1;
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument, though a direct new PushSet still replaces myContext.
	 */
	public static PushSet getInstance(Context context) {
		if (PushSet.instance == null) {
			PushSet.instance = new PushSet(context);
		}
		return PushSet.instance;
	}

	// 设置tag
	private void setTag(String tagStr) {

		if (!TextUtils.isEmpty(tagStr)) {
			// Tags are comma-separated, and one item that ExampleUtil rejects aborts the whole
			// set; LinkedHashSet drops duplicates but keeps their order, e.g. "a,b,a" becomes [a,
			// b].
			String[] sArray = tagStr.split(",");
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagItme : sArray) {
				if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
					Toast.makeText(PushSet.myContext, "标签为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				tagSet.add(sTagItme);
			}
			//调用JPush API设置Tag
			handler.sendMessage(handler.obtainMessage(1002,
					tagSet));
		} else {
			Toast.makeText(PushSet.myContext, "标签为空", Toast.LENGTH_SHORT).show();
		}
	}

	// 设置别名
	public void setAlias(String alias) {
		// Empty and rejected aliases get the same toast, and neither posts a message.
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(PushSet.myContext, "别名为空", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			if (!ExampleUtil.isValidTagAndAlias(alias)) {
				Toast.makeText(PushSet.myContext, "别名为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		// 调用JPush API设置Alias
		handler.sendMessage(handler.obtainMessage(1001, alias));
	}
	
	/**
	 * These static getters hand an instance's callbacks and handler to code that holds only the
	 * PushSet reference.
	 */
	public static TagAliasCallback getAliasCallback(
			PushSet pushSet) {
		return pushSet.aliasCallback;
	}

	public static TagAliasCallback getTagCallback(
			PushSet pushSet) {
		return pushSet.tagCallback;
	}

	public static Handler getHandler(
			PushSet pushSet) {
		return pushSet.handler;
	}
}

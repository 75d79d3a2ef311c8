/*
 * Static helpers read and write one private preference file, fetching it again on each call
 * through getSharedPref. Writes use commit, so they block until the data is saved. Objects are
 * stored as Gson JSON strings and read back by class. Only setLastAdvert goes through the
 * singleton, and it uses the application context.
 */
package com.meltavio.cook.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meltavio.cook.MyApplication;

/**
 * 应用配置存储；键值都存在同一个 SharedPreferences 文件中
 */
public class MySharedPreferences {
	/**
	 * Renaming NAME points every call at a new file, and values saved under the old name would no
	 * longer be read.
	 */
	private static final String NAME = "cook_config";
	private static MySharedPreferences instance;

	public static synchronized MySharedPreferences getInstance() {
		if (instance == null) {
			instance = new MySharedPreferences();
		}
		return instance;
	}

	public static SharedPreferences getSharedPref(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未保存时返回 ""；保存 null 等于删除该键
	 */
	public static String getStringValue(Context context, String key) {
		return getSharedPref(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		getSharedPref(context).edit().putString(key, value).commit();
	}

	public static int getIntValue(Context context, String key, int defValue) {
		return getSharedPref(context).getInt(key, defValue);
	}

	public static boolean getBooleanValue(Context context, String key, boolean defValue) {
		return getSharedPref(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getSharedPref(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 对象以 JSON 保存；传 null 删除
	 */
	public static void setObject(Context context, String key, Object value) {
		// A new Gson is built on each call. The stored text is whatever Gson writes for the
		// object's runtime class.
		setString(context, key, value == null ? null : new Gson().toJson(value));
	}

	public static <T> T getObject(Context context, String key, Class<T> clazz) {
		String json = getStringValue(context, key);
		// An empty string is taken to mean the key is absent. Text that is not valid JSON for
		// clazz makes Gson throw JsonSyntaxException.
		return json.length() == 0 ? null : new Gson().fromJson(json, clazz);
	}

	/**
	 * 记录最近一次取到广告的时间
	 */
	public void setLastAdvert(long time) {
		// The value is stored as a long under "lastAdvert". Read it back with getLong on the same
		// file and key.
		getSharedPref(MyApplication.myContext).edit().putLong("lastAdvert", time).commit();
	}
}

/*
 * A lazily created singleton that keeps the screen width read from the application context on
 * first use. It also offers a static network check and a Uri-to-file-path lookup. getInstance is
 * synchronized so only one instance is made. mScreenWidth is read once at creation and is not
 * updated afterwards.
 */
package com.meltavio.cook.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.meltavio.cook.MyApplication;

public class CommonUtil {
	private static CommonUtil instance;

	// 屏幕宽度（像素）
	public int mScreenWidth;

	private CommonUtil() {
		// MyApplication.myContext must already be set the first time getInstance runs.
		mScreenWidth = MyApplication.myContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static synchronized CommonUtil getInstance() {
		if (instance == null) {
			instance = new CommonUtil();
		}
		return instance;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 图库返回的 Uri 转为文件路径；查不到时返回 null
	 */
	public String getPath(Context context, Uri uri) {
		// A file Uri already carries its path, so no query is needed.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the DATA column of the first row is used. A query that returns no rows leaves path
		// null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
		return path;
	}
}

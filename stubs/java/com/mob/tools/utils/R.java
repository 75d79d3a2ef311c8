package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

/** Stand-in for the tools library that ships with the ShareSDK social share service: the cache folder. */
public class R {

	/** The app's cache folder (or its sub-folder category), made if missing, ending in a separator. */
	public static String getCachePath(Context context, String category) {
		File dir = category == null ? context.getCacheDir() : new File(context.getCacheDir(), category);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}

package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Stand-in for the ShareSDK social share service: entry point; holds the known share targets. */
public class ShareSDK {
	private static final String[] NAMES = { Wechat.NAME, WechatMoments.NAME };

	/**
	 * Does nothing here; ShareSDK's initSDK sets the SDK up before platforms are used.
	 */
	public static void initSDK(Context context) {
	}

	/** No effect: the stand-in makes no network calls of its own. */
	public static void setConnTimeout(int millis) {
	}

	public static void setReadTimeout(int millis) {
	}

	/** 1-based id of a known target, -1 for an unknown name. */
	public static int platformNameToId(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Names other than the two known ones give null here, and each call makes a new instance.
	 */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}
}

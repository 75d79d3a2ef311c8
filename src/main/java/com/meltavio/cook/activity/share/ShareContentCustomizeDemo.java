/*
 * Rewrites outgoing share parameters per platform: custom platforms return untouched, and when the
 * image path stored in preferences ends in .jpg, WeChat friends and Moments are switched to an
 * image share of that file. Every other platform keeps its parameters as passed in.
 */
package com.meltavio.cook.activity.share;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.share.onekeyshare.ShareContentCustomizeCallback;
import com.meltavio.cook.util.MySharedPreferences;

/**
 * 演示如何控制哪些平台分享什么内容
 * <p>
 * 微信好友和微信朋友圈在图片为jpg时按图片方式分享。
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	private String imageSuffix;

	public ShareContentCustomizeDemo() {
	}

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if(platform instanceof CustomPlatform) {
			return;
		}
		ShareSDK.platformNameToId(platform.getName());

		String imagePath = MySharedPreferences.getStringValue(MyApplication.myContext,"ImagePath");
		if(!"".equals(imagePath) && imagePath != null) {
			// The suffix is the path's last four characters, e.g. "/sdcard/dish.JPG" gives ".JPG",
			// which the case-insensitive checks below accept; with no stored path the field keeps
			// any value an earlier call set.
			imageSuffix = imagePath.substring(imagePath.length()-4,imagePath.length());
		}

		if(Wechat.NAME.equals(platform.getName())&&".jpg".equalsIgnoreCase(imageSuffix)) {
			//判断是否是微信好友
			Wechat.ShareParams sp = (Wechat.ShareParams) paramsToShare;
			sp.shareType = Platform.SHARE_IMAGE;
			sp.filePath = imagePath;
		} else if(WechatMoments.NAME.equals(platform.getName())&&".jpg".equalsIgnoreCase(imageSuffix)) {
			//判断是否是微信朋友圈
			WechatMoments.ShareParams sp = (WechatMoments.ShareParams) paramsToShare;
			sp.shareType = Platform.SHARE_IMAGE;
			sp.filePath =imagePath;
		}
	}

}

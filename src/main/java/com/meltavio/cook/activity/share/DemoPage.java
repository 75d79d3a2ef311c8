/*
 * Given a platform name, showShare shares at once. Without one it shows a two-row list, and the
 * tapped row's index picks from PLATFORMS, so the labels must stay in the same order. share reads
 * four stored preference values into the params and lets ShareContentCustomizeDemo.onShare see
 * them. It then attaches a listener before calling share on the platform. Each outcome is reported
 * by a toast, and completion also sends a broadcast limited to this app.
 */
package com.meltavio.cook.activity.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixlerex.weican.R;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;

import java.util.HashMap;

/**
 * 分享订单：内容取自 getShareContent 存下的 shareTitle/shareContent/shareImageUrl/shareUrl，
 * 经 ShareContentCustomizeDemo 定制后分享到微信好友或朋友圈。分享成功发出 "share_success" 广播
 * (MyOrderActivity 收到后领取积分)，失败或取消给出提示。
 */
public class DemoPage {
	/**
	 * The order matches the labels in showShare: 0 is Wechat and 1 is WechatMoments.
	 */
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME };

	/**
	 * Shares to the named platform, or with platform null lets the user pick one. This page has no
	 * edit step and takes no screenshot, so silent and captureView change nothing.
	 */
	public void showShare(boolean silent, String platform, boolean captureView, final Context context) {
		if (platform != null) {
			share(platform, context);
			return;
		}
		String[] labels = { context.getString(R.string.wechat), context.getString(R.string.wechatmoments) };
		new AlertDialog.Builder(context).setTitle(R.string.share_to)
				.setItems(labels, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped row, 0 or 1.
						share(PLATFORMS[which], context);
					}
				}).show();
	}

	private void share(String name, final Context context) {
		Platform platform = ShareSDK.getPlatform(name);
		// Any name other than Wechat.NAME gets WechatMoments params.
		Platform.ShareParams sp = Wechat.NAME.equals(name) ? new Wechat.ShareParams()
				: new WechatMoments.ShareParams();
		sp.set("title", MySharedPreferences.getStringValue(context, "shareTitle"));
		sp.set("text", MySharedPreferences.getStringValue(context, "shareContent"));
		sp.set("imageUrl", MySharedPreferences.getStringValue(context, "shareImageUrl"));
		sp.set("url", MySharedPreferences.getStringValue(context, "shareUrl"));
		// The customizer gets the params after all four values are set and before the platform
		// shares them.
		new ShareContentCustomizeDemo().onShare(platform, sp);
		// The listener is set before share so that every outcome of this share reaches it.
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				ViewUtil.showToast(context, R.string.share_completed);
				// setPackage limits the broadcast to receivers inside this app's package.
				context.sendBroadcast(new Intent("share_success").setPackage(context.getPackageName()));
			}

			public void onError(Platform p, int action, Throwable t) {
				ViewUtil.showToast(context, R.string.share_failed);
			}

			public void onCancel(Platform p, int action) {
				ViewUtil.showToast(context, R.string.share_canceled);
			}
		});
		platform.share(sp);
	}
}

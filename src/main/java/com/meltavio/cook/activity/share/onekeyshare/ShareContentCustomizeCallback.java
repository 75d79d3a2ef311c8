package com.meltavio.cook.activity.share.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容定制的回调接口
 */
public interface ShareContentCustomizeCallback {

	/**
	 * 定制分享内容
	 *
	 * @param platform
	 *            要分享到的平台
	 * @param paramsToShare
	 *            社交分享的参数
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}

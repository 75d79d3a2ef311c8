package com.meltavio.cook.activity.share.onekeyshare;

/**
 * 九宫格分享主题
 */
public enum OnekeyShareTheme {
    /** 九宫格默认样式模仿iphone */
	CLASSIC,

    /** 九宫格配色天蓝主题 */
	SKYBLUE
}

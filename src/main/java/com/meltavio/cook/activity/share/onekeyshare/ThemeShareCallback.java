package com.meltavio.cook.activity.share.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 九宫格主题不同格式分享的回调
 */
public interface ThemeShareCallback {
    /**
     * 分享
     *
     * @param shareData 要分享的内容列表
     */
    void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}

package com.meltavio.cook.activity.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义Logo的信息
 */
public class CustomerLogo {
    /** 图标资源 */
	public Bitmap enableLogo;

    /** 灰色，禁用 */
	public Bitmap disableLogo;

    /** 标文字 */
	public String label;

    /** 点击事件 */
    public View.OnClickListener listener;
}

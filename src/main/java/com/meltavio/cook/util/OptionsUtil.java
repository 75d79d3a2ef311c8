package com.meltavio.cook.util;

import android.graphics.Bitmap;

import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 图片加载配置
 */
public class OptionsUtil {

	// 点餐列表的大图
	public static final DisplayImageOptions orderMealOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.dabannernone)
			.showImageForEmptyUri(R.drawable.dabannernone)
			.showImageOnFail(R.drawable.dabannernone)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(200))
			.build();
}

/*
 * Decodes images scaled down toward a requested size in two passes. A bounds-only decode reads the
 * pixel size, calculateInSampleSize picks a power-of-two factor, and a second decode applies it.
 * The resource path decodes straight from the resource twice, while the stream path buffers all
 * the bytes once and decodes that array twice.
 */
package com.meltavio.cook.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按目标尺寸采样解码图片，节省内存
 */
public class BitmapUtils {

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass returns no bitmap but fills in outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// This must be reset before the second decode, or that decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * 流只能读一次，先读入内存再解码两遍；读失败返回 null
	 */
	public static Bitmap decodeSampledBitmapFromStream(InputStream is, int reqWidth, int reqHeight) {
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// The stream is copied 8192 bytes at a time until read returns -1 at its end.
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// BitmapFactory returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 取使宽高都不小于目标尺寸的最大 2 的幂
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		// Example: a 2000x1000 image with a 250x250 target gives halves of 1000 and 500. Factor 1
		// passes, 2 passes (500 and 250), and 4 fails (125 < 250), so the result is 4 and the
		// decode is 500x250. A target of zero or less skips the loop and gives 1, a full-size
		// decode.
		while (reqWidth > 0 && reqHeight > 0 && halfHeight / inSampleSize >= reqHeight
				&& halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}

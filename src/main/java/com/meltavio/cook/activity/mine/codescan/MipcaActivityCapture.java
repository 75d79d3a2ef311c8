/*
 * Takes a camera frame through PictureCamera, shows it in the preview and hands it to the static
 * decode, which runs ZXing's MultiFormatReader over the pixels. onCreate makes the first attempt,
 * and the click listener on the preview repeats it on every tap. Only a successful decode sets a
 * result and closes the screen. decode keeps no state, so scan can run any number of times.
 */
package com.meltavio.cook.activity.mine.codescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixlerex.weican.R;

import stubs.camera.PictureCamera;

/**
 * 二维码扫描：取一张相机画面并解码，解出的文字以 "result" 返回 (RESULT_OK)。
 * 没有画面或画面里没有二维码时提示并留在本页，点画面重扫，返回键取消。
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener {
	private ImageView previewView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codescan_activity_capture);
		previewView = (ImageView) findViewById(R.id.preview_view);
		previewView.setOnClickListener(this);
		scan();
	}

	public void onClick(View v) {
		scan();
	}

	private void scan() {
		// A null frame returns here before the preview is touched, so the previous frame stays on
		// screen.
		Bitmap picture = PictureCamera.takePicture();
		if (picture == null) {
			Toast.makeText(this, "没有相机画面", Toast.LENGTH_SHORT).show();
			return;
		}
		// The frame is shown before decoding, so a failed attempt still shows what was scanned.
		previewView.setImageBitmap(picture);
		String text = decode(picture);
		if (text == null) {
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}

	/** The text of the code in the picture, or null when none is found. */
	static String decode(Bitmap picture) {
		int w = picture.getWidth();
		int h = picture.getHeight();
		// Holds one ARGB int per pixel, row after row with stride w. A 640x480 frame fills 307200
		// ints.
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		// RGBLuminanceSource turns the ARGB ints into luminance, and HybridBinarizer thresholds
		// that into black and white by local blocks before the reader looks for a code.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		try {
			return new MultiFormatReader().decode(image).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}

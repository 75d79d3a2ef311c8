/*
 * Decodes the picture at reduced size, cuts its centred square into cropped, and on save writes
 * that to a cache JPEG and uploads it on a worker thread. The reply comes back as an UPLOAD_DONE
 * message to handler on the main thread. There Gson parses it into UserHead, and only a non-empty
 * url counts as success. onCreate sets cropped and the save click sets file and dialog, which the
 * handler then reads, so an upload always starts from onClick.
 */
package com.meltavio.cook.activity.mine.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixlerex.weican.R;
import com.meltavio.cook.activity.mine.MeInfoAcitivity;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.UserHead;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像裁剪：把 "path" 指向的图片裁成居中的正方形，保存按钮把它存成 JPEG、上传为头像
 * (上传回复交给 MeInfoAcitivity.getHeadLogo)，成功后以 "headerUrl" (保存的文件路径) 返回 RESULT_OK。
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	/**
	 * What the upload thread sends with the reply string as obj. Every other what value is dropped
	 * by the handler.
	 */
	private static final int UPLOAD_DONE = 2;
	private Bitmap cropped;
	private File file;
	private LoadingDialog dialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// uploadSubmit's own messages (0/1) are followed by UPLOAD_DONE with its reply
			if (msg.what != UPLOAD_DONE) {
				return;
			}
			// The dialog closes on both outcomes, before the reply is checked.
			dialog.dismiss();
			UserHead head = null;
			// fromJson errors are swallowed and head stays null. A null reply, a reply that isn't
			// JSON and one without a url all end in the fail toast.
			try {
				head = new Gson().fromJson((String) msg.obj, UserHead.class);
			} catch (RuntimeException e) {
			}
			if (head == null || TextUtils.isEmpty(head.getUrl())) {
				ViewUtil.showToast(CropImageActivity.this, R.string.uploadHeadFail);
				return;
			}
			// MeInfoAcitivity.activity is static. When it is null the new head is not passed on,
			// but the result is still returned.
			if (MeInfoAcitivity.activity != null) {
				MeInfoAcitivity.activity.getHeadLogo(head);
			}
			setResult(RESULT_OK, new Intent().putExtra("headerUrl", file.getAbsolutePath()));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		String path = getIntent().getStringExtra("path");
		// A missing extra and an unreadable file both close the screen at once with a toast.
		Bitmap picture = path == null ? null : decode(path);
		if (picture == null) {
			ViewUtil.showToast(this, R.string.pictureNotFound);
			finish();
			return;
		}
		// The square is the shorter side, centred. For a 1024x768 picture side is 768 and the crop
		// starts at x=128, y=0.
		int side = Math.min(picture.getWidth(), picture.getHeight());
		cropped = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
				(picture.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.gl_modify_avatar_image)).setImageBitmap(cropped);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(this);
	}

	/** Decodes the picture scaled down by a power of two to at most about 1024 px a side. */
	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side divided by it is at most 1024. For
		// 4000x3000, 4000/1 and 4000/2 are too big and 4000/4=1000 fits, so inSampleSize is 4 and
		// the result is about 1000x750. If the file can't be read the sizes stay -1, the loop
		// doesn't run and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.gl_modify_avatar_cancel) {
			finish();
			return;
		}
		// Every save overwrites the same cache file, header.jpg.
		file = new File(getCacheDir(), "header.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			ViewUtil.showToast(this, R.string.uploadHeadFail);
			return;
		}
		dialog = DialogUtil.getLoadingDialog(this);
		dialog.show();
		new Thread() {
			public void run() {
				String reply = null;
				try {
					// Exceptions from uploadSubmit are swallowed and leave reply null, which the
					// handler treats as a failure.
					reply = VolleyManager.uploadSubmit(handler, UrlManager.HEAD_UPLOAD_URL, file);
				} catch (Exception e) {
				}
				// Posting through handler moves the reply to the main thread, where the handler
				// was created, before any view or dialog is touched.
				handler.obtainMessage(UPLOAD_DONE, reply).sendToTarget();
			}
		}.start();
	}
}

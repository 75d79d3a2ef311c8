/*
 * Shows a help screen built around one tall help image. After the first layout pass it sets the
 * image height to six times its measured width and then applies the help drawable as the
 * background. Both back controls close the screen with a left-to-right slide. readBitMap decodes a
 * raw resource to a sample size derived from the screen width and the same 1:6 ratio.
 */
package com.meltavio.cook.activity.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.util.BitmapUtils;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.InputStream;

/**
 * 用户使用帮助 （常见问题）
 */
public class NewHelpActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "NewHelpActivity";
	// Head_title 内容
	private TextView head_title; // 头部布局标题
	private Button returnBtn; // 返回按钮
	private LinearLayout return_linear; // 返回按钮点击区域
	private ImageView ivHelp;
	private LinearLayout llBody; // 整体根布局
	private Context mContext;
	/**
	 * Image-loader options: no memory cache, disk cache, exact scaling and EXIF orientation
	 * honoured.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true).considerExifParams(true).build();
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_new_help);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		init();
	}

	// 初始化控件
	@Override
	public void initView() {
		return_linear = (LinearLayout) findViewById(R.id.return_btn_content);
		returnBtn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.use_help);

		ivHelp = (ImageView) findViewById(R.id.iv_help);

		llBody = (LinearLayout) findViewById(R.id.ll_body);

		// 布局完成后按宽度设置帮助图的高度
		llBody.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int width = ivHelp.getWidth();
						// 当监听完成后就要把监听去除掉，不然要是键盘一打开一关闭，
						// 会一直被调用
						llBody.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivHelp
								.getLayoutParams();
						// Fixed 1:6 width-to-height ratio: a width of 720 gives a height of 4320.
						lp.height =  width * 6;
						ivHelp.setLayoutParams(lp);
						// Set after the new size, so the background is drawn scaled to the 1:6
						// box.
						ivHelp.setBackgroundResource(R.drawable.ic_help2);
					}
				});
	}

	// 事件监听
	@Override
	public void bindEvent() {
		return_linear.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// overridePendingTransition called right after finish() selects the exit animation for
		// closing this screen.
		switch (v.getId()) {
		case R.id.return_btn_content:
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
		case R.id.return_btn:
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the raw resource as a stream and reads the screen metrics, then asks for a sampled
	 * decode sized to the screen width by six times that width: 1080 pixels gives 1080 × 6480.
	 */
	public Bitmap readBitMap(Context context, int resId) {
		InputStream is = context.getResources().openRawResource(resId);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return BitmapUtils.decodeSampledBitmapFromStream(is, dm.widthPixels,
				dm.widthPixels * 6);
	}
}

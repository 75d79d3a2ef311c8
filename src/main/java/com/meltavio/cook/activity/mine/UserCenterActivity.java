/*
 * Shows the user's avatar and name over a header image and sends taps on each row to another
 * screen. onCreate registers with MyApplication's activity list and calls init. onResume re-reads
 * the HeaderImageUrl and UserName preferences each time, so changes saved elsewhere appear on
 * return. Back, whether from the key or either return control, opens MainActivity and finishes.
 * Logout deletes the stored login, calls MyApplication's exit and starts MainActivity in a fresh
 * task.
 */
package com.meltavio.cook.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.util.BitmapUtils;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.CircleImageView;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;

public class UserCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "UserCenterActivity.class";
	private RelativeLayout my_qianbao_information, my_device_management,
			 user_info, more_info_rela,
			rela_my_dingdan, user_center_head,rl_login_out;
	private LinearLayout return_btn;
	private TextView head_title, user_center_head_name;
	private CircleImageView user_center_head_img;
	private Button returnBtn;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		init();
	}

	@Override
	public void initView() {
		return_btn = (LinearLayout) findViewById(R.id.return_btn_content);
		returnBtn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.my_home);
		user_center_head_img = (CircleImageView) findViewById(R.id.user_center_head_img);
		user_center_head_name = (TextView) findViewById(R.id.user_center_head_name);
		rl_login_out = (RelativeLayout) findViewById(R.id.rl_login_out);
		my_qianbao_information = (RelativeLayout) findViewById(R.id.my_qianbao_information);
		my_device_management = (RelativeLayout) findViewById(R.id.my_device_management);
		user_info = (RelativeLayout) findViewById(R.id.user_info);
		more_info_rela = (RelativeLayout) findViewById(R.id.more_info);
		rela_my_dingdan = (RelativeLayout) findViewById(R.id.rela_my_dingdan);
		user_center_head = (RelativeLayout) findViewById(R.id.user_center_head);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// The header background is decoded through BitmapUtils with the screen width and
		// dip2px(16) as the requested size; for example, on a 1080-pixel-wide screen that is 1080
		// by dip2px(16).
		Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(
				getResources(), R.drawable.user_center_head_bg, screenWidth,
				UIUtils.dip2px(16));
		SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
		// If no bitmap came back, the header keeps the background from its layout.
		if (softBitmap.get() != null) {
			user_center_head.setBackgroundDrawable(new BitmapDrawable(softBitmap
					.get()));
		}

	}

	@Override
	public void bindEvent() {
		return_btn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		my_qianbao_information.setOnClickListener(this);
		my_device_management.setOnClickListener(this);
		user_info.setOnClickListener(this);
		more_info_rela.setOnClickListener(this);
		rela_my_dingdan.setOnClickListener(this);
		user_center_head.setOnClickListener(this);
		rl_login_out.setOnClickListener(this);
	}

	/**
	 * A null or empty URL skips loading and an empty name leaves the layout's text, so both views
	 * keep what they showed before.
	 */
	public void setHeadFace() {
		String headerImg = MySharedPreferences.getStringValue(mContext,
				"HeaderImageUrl");
		String nickNameText = MySharedPreferences.getStringValue(mContext,
				"UserName");
		if (headerImg != null && !StringOperate.isEmpty(headerImg)) {
			ImageLoader.getInstance().displayImage(headerImg,
					user_center_head_img, options);
		}
		if (!StringOperate.isEmpty(nickNameText)) {
			user_center_head_name.setText(nickNameText);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
		setHeadFace();
	}

	/**
	 * Images are cached in memory and on disk, scaled exactly to the view and decoded as RGB_565
	 * (2 bytes per pixel, no alpha). user_default_head covers loading, empty URIs and failed
	 * loads.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_default_head)
			.showImageForEmptyUri(R.drawable.user_default_head)
			.showImageOnFail(R.drawable.user_default_head).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Forward screens slide right-to-left and leave this screen on the back stack, while both
	 * return controls finish it. The head area and the user_info row open the same MeInfoAcitivity
	 * screen.
	 */
	public void onClick(View v) {
		Intent meIntent;
		switch (v.getId()) {
		case R.id.return_btn:
			Intent reIntent = new Intent(this,
					MainActivity.class);
			startActivity(reIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			finish();
			break;
		case R.id.user_center_head:
			meIntent = new Intent(this,
					MeInfoAcitivity.class);
			meIntent.putExtra("fromWhere", UserCenterActivity.class
					.getSimpleName());
			startActivity(meIntent);
			overridePendingTransition(R.anim.activity_right_to_left_in,
					R.anim.activity_right_to_left_out);
			break;
		case R.id.return_btn_content:
			Intent backIntent = new Intent(this,
					MainActivity.class);
			startActivity(backIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			finish();
			break;
		case R.id.rela_my_dingdan:
			Intent orderIntent = new Intent(this,
					MyOrderActivity.class);
			// The rela_my_dingdan and my_qianbao_information rows pass the literal
			// "UserCenterActivity", which equals the getSimpleName() value that the other rows
			// pass.
			orderIntent.putExtra("fromWhere",
					"UserCenterActivity");
			myActivity.startActivity(orderIntent);
			overridePendingTransition(R.anim.activity_right_to_left_in,
					R.anim.activity_right_to_left_out);
			break;
		case R.id.my_qianbao_information:
			Intent qianbaoIntent = new Intent(this,
					MyQiaoBaoActivity.class);
			qianbaoIntent.putExtra("fromWhere",
					"UserCenterActivity");
			myActivity.startActivity(qianbaoIntent);
			overridePendingTransition(R.anim.activity_right_to_left_in,
					R.anim.activity_right_to_left_out);
			break;
		case R.id.my_device_management:
			Intent intent = new Intent(this,
					ManageDeviceActivity.class);
			intent.putExtra("fromWhere", UserCenterActivity.class
					.getSimpleName());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_right_to_left_in,
					R.anim.activity_right_to_left_out);
			break;
		
		case R.id.user_info:
			meIntent = new Intent(this,
					MeInfoAcitivity.class);
			meIntent.putExtra("fromWhere", UserCenterActivity.class
					.getSimpleName());
			myActivity.startActivity(meIntent);
			overridePendingTransition(R.anim.activity_right_to_left_in,
					R.anim.activity_right_to_left_out);
			break;
		case R.id.more_info:
			Intent moreIntent = new Intent(this,
					MoreInfoActivity.class);
			moreIntent.putExtra("fromWhere", UserCenterActivity.class
					.getSimpleName());
			startActivity(moreIntent);
			overridePendingTransition(R.anim.activity_right_to_left_in,
					R.anim.activity_right_to_left_out);
			break;
		// The login is deleted before exit. NEW_TASK with CLEAR_TASK starts MainActivity as the
		// only activity of a new task, which removes this screen without a call to finish().
		case R.id.rl_login_out:
			MyApplication.deleteLoginInfo();
			MyApplication.getInstance().exit();
			Intent outIntent = new Intent(this, MainActivity.class);
			outIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(outIntent);
			overridePendingTransition(R.anim.activity_right_to_left_in,
					R.anim.activity_right_to_left_out);
			
			break;
		}
	}

	/**
	 * Back returns to MainActivity like the return buttons. Every key returns true, so no key
	 * reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent reIntent = new Intent(this,
					MainActivity.class);
			startActivity(reIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			finish();
		}
		return true;
	}

}

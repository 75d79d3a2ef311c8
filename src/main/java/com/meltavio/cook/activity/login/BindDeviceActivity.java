/*
 * Offers the choices shown after login: skip with the header's right button, go back, or open
 * BindNewDeviceActivity to bind a device. On creation the activity registers itself with
 * MyApplication and then calls init. initView finds the header views and labels them. bindEvent
 * sends the clicks of all four buttons into one onClick switch keyed on view id.
 */
package com.meltavio.cook.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.mine.BindNewDeviceActivity;
import com.ixlerex.weican.R;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "BindDeviceActivity";
	
	private Button return_btn;
	private TextView head_title;
	private Context mContext;

	private TextView right_btn;
	private Button purcase_bind;
	private Button request_device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_device_layout);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		init();
	}

	@Override
	public void initView() {
		return_btn = (Button) findViewById(R.id.return_btn_content);
		right_btn = (TextView) findViewById(R.id.rightBtn);
		// The shared header's right button is relabelled with the skip text and made visible, so
		// it acts as the skip action on this screen.
		right_btn.setText(R.string.tiao_guo);
		right_btn.setVisibility(View.VISIBLE);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.bind_device_title);
		purcase_bind = (Button) findViewById(R.id.purcase_bind);
		request_device = (Button) findViewById(R.id.request_device);
	}

	@Override
	public void bindEvent() {
		return_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		purcase_bind.setOnClickListener(this);
		request_device.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_btn_content:
				finish();
				break;
				
			// Skipping closes this screen with the right-to-left animation, while the return
			// button above finishes with the default transition.
			case R.id.rightBtn:
				finish();
				overridePendingTransition(R.anim.activity_right_to_left_in,
						R.anim.activity_right_to_left_out);
				break;
				
			case R.id.purcase_bind:
				// This screen is not finished here, so going back from BindNewDeviceActivity
				// returns to it.
				Intent bindIntent = new Intent(BindDeviceActivity.this, BindNewDeviceActivity.class);
				startActivity(bindIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in,
						R.anim.activity_right_to_left_out);
				break;

			default:
				break;
		}
	}
}

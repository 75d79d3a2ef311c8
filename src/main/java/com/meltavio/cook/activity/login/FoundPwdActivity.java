/*
 * Lets a user ask for a password reset for a cellphone-number account, and limits repeat requests
 * with a 60-second countdown on the button. A click checks the number and the network, disables
 * the button, shows a loading dialog and starts FindPwdTask. That task hands the account and
 * UIHandler to VolleyManager.foundPwd, and the reply comes back as a Message to UIHandler. The
 * handler dismisses the dialog and shows a toast. It then re-enables the button, except on code
 * 100711, where it starts CountDownTime and the button is re-enabled when the countdown finishes.
 */
package com.meltavio.cook.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.bluetooth.util.AdvancedCountdownTimer;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.ViewUtil;
import com.ixlerex.weican.R;

public class FoundPwdActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "FoundPwdActivity";
	
	private Button return_btn;
	private LinearLayout return_content;
	private TextView head_title;
	private Context mContext;
	
	private EditText input_user_name;
	private Button found_pwd_btn;
	private ProgressDialog progressDialog;
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that builds the
	 * activity, so handleMessage runs there and may update views.
	 */
	private UIHandler myHandler = new UIHandler();
	/**
	 * Stays null until the first 100711 reply starts a countdown.
	 */
	private CountDownTime timer = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found_pwd_layout);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		init();
	}

	@Override
	public void initView() {
		progressDialog = new ProgressDialog(mContext);
		return_content = (LinearLayout) findViewById(R.id.return_btn_content);
		return_btn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.found_pwd_title);
		input_user_name = (EditText) findViewById(R.id.input_user_name);
		found_pwd_btn = (Button) findViewById(R.id.found_pwd_btn);
	}

	@Override
	public void bindEvent() {
		return_content.setOnClickListener(this);
		return_btn.setOnClickListener(this);
		found_pwd_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			// Both back controls open LoginActivity explicitly and then finish, rather than only
			// finishing.
			case R.id.return_btn_content:
				Intent loIntent = new Intent(FoundPwdActivity.this, LoginActivity.class);
				startActivity(loIntent);
				overridePendingTransition(R.anim.activity_left_to_right_in,
				R.anim.activity_left_to_right_out);
				finish();
				break;
				
			case R.id.return_btn:
				Intent bIntent = new Intent(FoundPwdActivity.this, LoginActivity.class);
				startActivity(bIntent);
				overridePendingTransition(R.anim.activity_left_to_right_in,
				R.anim.activity_left_to_right_out);
				finish();
				break;
				
			case R.id.found_pwd_btn:
				String input_user_names = input_user_name.getText().toString();
				if (!StringOperate.isCellphone(input_user_names)) {
					ViewUtil.showToast(myContext, R.string.verify_accout_type);
				} else {
					// The button is disabled before the request so repeated taps cannot start
					// parallel requests. Every path that does not end in a countdown turns it back
					// on.
					found_pwd_btn.setEnabled(false);
					if (CommonUtil.isNetworkAvailable(mContext)) {
						showprogressDialog(mContext);
						new FindPwdTask().execute();
					} else {
						found_pwd_btn.setEnabled(true);
						ViewUtil.showToast(mContext, R.string.netNotConnect);
					}
				}
				break;
				
			default:
				break;
		}
	}
	
	private class FindPwdTask extends AsyncTask<String, String, String> {

		String userAccout;

		/**
		 * The account text is read in the constructor, which runs in onClick on the UI thread, so
		 * doInBackground never touches the EditText.
		 */
		public FindPwdTask() {
			userAccout = input_user_name.getText().toString();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The outcome is delivered through myHandler, so the task itself hands nothing useful
			// to onPostExecute.
			VolleyManager.getInstance().foundPwd(myHandler, userAccout);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 显示消息提示
	 * 
	 * @param resId
	 */
	private void showToast(int resId) {
		UIUtils.showToastSafe(resId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return (getCurrentFocus() != null) ? imm.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), 0) : super.onTouchEvent(event);
	}

	/**
	 * 平台反馈UI处理
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, including unknown codes, first dismisses the loading dialog.
			cancelprogressDialog();
			switch (msg.what) {

			case 100711:

				// 60 * 1000 gives 60000 ms in total with a tick every 1000 ms. The button stays
				// disabled until onFinish.
				timer = new CountDownTime(60 * 1000, 1000);
				timer.start();
				// An empty message body falls back to the fixed string resource; otherwise the
				// text in msg.obj is shown as it is.
				if (StringOperate.isEmpty((String) msg.obj)) {
					ViewUtil.showToast(mContext, R.string.had_send_email);
				} else {
					ViewUtil.showToast(mContext, (String) msg.obj);
				}
				
				break;
			case 100712:
				found_pwd_btn.setEnabled(true);
				if (StringOperate.isEmpty((String) msg.obj)) {
					ViewUtil.showToast(mContext, R.string.find_email_fail);
				} else {
					ViewUtil.showToast(mContext, (String) msg.obj);
				}
				break;

			case 100713:
				found_pwd_btn.setEnabled(true);
				ViewUtil.showToast(mContext, R.string.service_exception);
				break;
				
			case 100714:
				found_pwd_btn.setEnabled(true);
				ViewUtil.showToast(mContext, R.string.no_email);
				break;
			
			case 110714:
				found_pwd_btn.setEnabled(true);
				ViewUtil.showToast(mContext, (String) msg.obj);
				break;
				
			// Any other code shows msg.obj as text and leaves the button state unchanged.
			default:
				ViewUtil.showToast(mContext, (String) msg.obj);
				break;
			}
		}
	}
	
	public void showprogressDialog(Context mContext) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		} else if (progressDialog.isShowing()) {
			cancelprogressDialog();
		}
		progressDialog.show();
		// The layout is set after show() so it replaces the content the dialog builds when it is
		// first shown.
		progressDialog.setContentView(R.layout.layout_dialog_loading);
	}

	public void cancelprogressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			// Dropping the reference makes the next showprogressDialog call build a new dialog.
			progressDialog = null;
		}
	}
	
	// 自定义CountDownTimer
	class CountDownTime extends AdvancedCountdownTimer {

		public CountDownTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			found_pwd_btn.setEnabled(true);
			found_pwd_btn.setText(R.string.found_pwd_sms);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			// Integer division truncates the time, so 45500 ms left shows "45s后可获取".
			found_pwd_btn.setText(millisUntilFinished / 1000 + "s后可获取");
		}
	}
}

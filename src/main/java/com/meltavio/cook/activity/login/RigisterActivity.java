/*
 * Collects a phone number, verification code, nickname and a password typed twice, and registers
 * the account in the background. Requesting a code disables the request link and runs
 * RequestVerifyNo; registering validates each field in order and then calls VolleyManager on a new
 * thread. Both calls are handed myHandler, and UIHandler's switch on the message code drives the
 * outcome on the main thread: toasts, re-enabling the link, starting the 60-second CountDownTime
 * after a code is sent, or on success opening RequestDeviceActivity, broadcasting
 * register_successed and closing. The progress dialog is shared by both flows and is torn down at
 * the start of every message.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.mine.cropImage.LoadingDialog;
import com.meltavio.cook.bluetooth.util.AdvancedCountdownTimer;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.ViewUtil;
import com.ixlerex.weican.R;

public class RigisterActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "RigisterActivity";
	private Context mContext;
	private LinearLayout return_btn;
	private Button register_btn;
	private EditText input_accout_txt, input_verify_txt, input_nick_name_txt, input_pwd_txt, reinput_pwd_txt;
	private String input_accout;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from
	 * background threads are handled there, where views may be changed.
	 */
	private UIHandler myHandler = new UIHandler();
	/**
	 * Message code RequestVerifyNo sends itself when the account text is empty.
	 */
	private static final int INPUT_ACCOUT = 0x88;

	private LoadingDialog dialog;
	private ProgressDialog progressDialog;
	private TextView head_title;
	private CountDownTime timer = null;
	private TextView request_verify_no;

	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled for every message before the switch, so the repeated calls
			// in the cases below are harmless, and codes with no case also end the spinner.
			cancelprogressDialog();
			switch (msg.what) {
			case 11001:
				cancelprogressDialog();
				ViewUtil.showToast(mContext, myContext.getResources().getString(R.string.netNotConnect));
				break;
			case 100442:
				// Costants.isLoginSuccess is set false on the failure codes and true only on the
				// success code below.
				Costants.isLoginSuccess = false;
				cancelprogressDialog();
				ViewUtil.showToast(mContext, (String) msg.obj);
				break;
			case 100441:
				cancelprogressDialog();
				ViewUtil.showToast(mContext, R.string.service_exception);
				break;
			case 100440:
				cancelprogressDialog();
				// Success: the flag is set, the binding screen is started, register_successed is
				// broadcast, and this screen finishes.
				Costants.isLoginSuccess = true;
				showToast(R.string.register_success);
				Intent intent = new Intent(RigisterActivity.this, RequestDeviceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);

				Intent loginIntent = new Intent();
				loginIntent.setAction("register_successed");
				sendBroadcast(loginIntent);
				finish();
				break;
			case 1004410:
				Costants.isLoginSuccess = false;
				cancelprogressDialog();
				// Shows the text from msg.obj when present and falls back to a fixed message when
				// it is null or empty.
				if (msg.obj == null || StringOperate.isEmpty((String)msg.obj)) {
					ViewUtil.showToast(mContext, R.string.email_disable);
				} else {
					ViewUtil.showToast(mContext, (String) msg.obj);
				}
				break;
			case 1004412:
				Costants.isLoginSuccess = false;
				cancelprogressDialog();
				if (msg.obj == null || StringOperate.isEmpty((String)msg.obj)) {
					ViewUtil.showToast(mContext, R.string.phone_disable);
				} else {
					ViewUtil.showToast(mContext, (String) msg.obj);
				}
				break;
			case 201502092:
				ViewUtil.showToast(mContext, R.string.verify_num_send_success);
				// Runs 60 s in 1 s steps; the request link stays disabled until
				// CountDownTime.onFinish re-enables it.
				timer = new CountDownTime(60000, 1000);
				timer.start();
				break;
			case 201502093:
				// These codes re-enable the link at once so another code can be requested without
				// waiting for a countdown.
				request_verify_no.setEnabled(true);
				break;
			case 201502094: 
				request_verify_no.setEnabled(true);
				cancelprogressDialog();
				ViewUtil.showToast(mContext, R.string.verify_num_old);
				break;
			case 201502095: 
				request_verify_no.setEnabled(true);
				cancelprogressDialog();
				ViewUtil.showToast(mContext, R.string.verify_num_error);
				break;
			case 201502096: 
				request_verify_no.setEnabled(true);
				cancelprogressDialog();
				ViewUtil.showToast(mContext, R.string.verify_params_error);
				break;
			case 201502098: 
				request_verify_no.setEnabled(true);
				ViewUtil.showToast(mContext, R.string.accout_isRegisted);
				break;
			case INPUT_ACCOUT: 
				cancelprogressDialog();
				ViewUtil.showToast(mContext, R.string.please_input_accout);
				break;
			default:
				break;
			}
		}
	}

	class CountDownTime extends AdvancedCountdownTimer {
		public CountDownTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			request_verify_no.setText(R.string.request_verify_no);
			request_verify_no.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			// Integer division drops the fraction, so 45,500 ms left shows 45 followed by the
			// suffix.
			request_verify_no.setText(millisUntilFinished / 1000 + "s后可获取");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		init();
	}

	@Override
	public void initView() {
		// Created here, but cancelprogressDialog nulls it, so later dialogs are built by
		// showprogressDialog.
		progressDialog = new ProgressDialog(mContext);
		return_btn = (LinearLayout) findViewById(R.id.return_btn_content);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.regiser_txt);
		input_accout_txt = (EditText) findViewById(R.id.input_accout_txt);
		input_nick_name_txt = (EditText) findViewById(R.id.input_nick_name_txt);
		input_pwd_txt = (EditText) findViewById(R.id.input_pwd_txt);
		reinput_pwd_txt = (EditText) findViewById(R.id.reinput_pwd_txt);
		register_btn = (Button) findViewById(R.id.register_btn);
		input_verify_txt = (EditText) findViewById(R.id.input_verify_txt);
		request_verify_no = (TextView) findViewById(R.id.request_verify_no);
	}

	@Override
	public void bindEvent() {
		return_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		request_verify_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_content:
			Intent backIntent = new Intent(this, LoginActivity.class);
			startActivity(backIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			finish();
			break;
		case R.id.request_verify_no://请求验证码
			input_accout = input_accout_txt.getText().toString();
			// Only a value StringOperate.isCellphone accepts may request a code; otherwise a toast
			// is shown and nothing is sent.
			if (!StringOperate.isCellphone(input_accout)) {
				ViewUtil.showToast(myContext, R.string.verify_accout_type);
				return;
			}
			// Disabled before the request to block repeat taps; it is re-enabled here when the
			// network is unavailable, or later by UIHandler or the countdown.
			request_verify_no.setEnabled(false);
			
			if (CommonUtil.isNetworkAvailable(mContext)) {
				new RequestVerifyNo().execute();
			}else {
				request_verify_no.setEnabled(true);
				ViewUtil.showToast(myContext, R.string.network_exception);
			}
			break;
		case R.id.register_btn:
			input_accout = input_accout_txt.getText().toString();
			if (!StringOperate.isCellphone(input_accout)) {
				ViewUtil.showToast(myContext, R.string.verify_accout_type);
				return;
			}
			
			// Checks run in this order, and the first failure shows its toast and returns, so
			// later fields are not checked.
			final String request_verify_txt = input_verify_txt.getText().toString();
			if (StringOperate.isEmpty(request_verify_txt)) {
				showToast(R.string.hint_verify_no);
				return;
			}
			
			final String input_nick_name = input_nick_name_txt.getText().toString();
			if (StringOperate.isEmpty(input_nick_name)) {
				showToast(R.string.hint_user_nick_name);
				return;
			}
			final String input_pwd_txt1 = input_pwd_txt.getText().toString();
			if (StringOperate.isEmpty(input_pwd_txt1)) {
				showToast(R.string.please_input_pwd);
				return;
			}
			final String input_pwd_txt2 = reinput_pwd_txt.getText().toString();
			if (StringOperate.isEmpty(input_pwd_txt2)) {
				showToast(R.string.please_input_pwd2);
				return;
			}
			// The two passwords must match exactly; only the first is sent.
			if (!input_pwd_txt1.equals(input_pwd_txt2)) {
				showToast(R.string.verify_pwd_failed);
				return;
			}
			
			if (CommonUtil.isNetworkAvailable(mContext)) {
				showprogressDialog(mContext);
				// The request runs off the main thread and is given myHandler, whose handling
				// dismisses the dialog shown just above.
				new Thread(new Runnable() {

					@Override
					public void run() {
						VolleyManager.getInstance().requestRegister(myHandler, input_accout, input_pwd_txt1,
								request_verify_txt, input_nick_name);
					}
				}).start();
			}else {
				ViewUtil.showToast(myContext, R.string.network_exception);
			}
			
			break;
		default:
			break;
		}
	}

	private void showToast(int toast_id) {
		UIUtils.showToastSafe(toast_id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return (getCurrentFocus() != null) ? imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0)
				: super.onTouchEvent(event);
	}

	class RequestVerifyNo extends AsyncTask<String, String, String> {
		/**
		 * Read when the task object is built on the main thread, so doInBackground works on this
		 * copy rather than the EditText.
		 */
		String account = input_accout_txt.getText().toString();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showprogressDialog(mContext);
		}

		@Override
		protected String doInBackground(String... params) {
			// An empty account is reported through the handler as INPUT_ACCOUT instead of making a
			// request.
			if (!StringOperate.isEmpty(account)) {
				VolleyManager.getInstance().requestVerifyNo(myHandler, account);
			}else {
				myHandler.obtainMessage(INPUT_ACCOUT).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	public void showprogressDialog(Context ctx) {
		// Builds a new dialog when a previous cancel has cleared the field.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ctx);// 获取一个progressdialog的实例
		} else if (progressDialog.isShowing()) {
			cancelprogressDialog();
		}

		progressDialog.show();
		progressDialog.setContentView(R.layout.layout_dialog_loading);
	}

	/**
	 * 取消progressdialog
	 */

	public void cancelprogressDialog() {
		// Nulling after cancel makes repeated calls do nothing and makes the next
		// showprogressDialog build a fresh dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the countdown stops further ticks from writing to request_verify_no after the
		// screen is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}

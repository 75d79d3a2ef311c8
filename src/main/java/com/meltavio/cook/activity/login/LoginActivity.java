/*
 * Signs a user in with a cellphone account and password, and decides where back navigation leads.
 * The login click checks the fields, shows a loading dialog and calls VolleyManager.requestLogin2
 * with UIHandler. The reply sets the shared Costants.isLoginSuccess flag and then either moves to
 * MainActivity or shows a toast. A fromWhere extra of "LoginOut" makes the back controls and the
 * back key only finish the screen instead of opening MainActivity. A receiver registered in
 * initView and removed in onDestroy closes this screen when a "register_successed" broadcast
 * arrives.
 */
package com.meltavio.cook.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.ViewUtil;
import com.ixlerex.weican.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 登录界面
	 */
	
	private static final String TAG = "LoginActivity";
	
	private Button return_btn;
	private LinearLayout return_btn_content;
	private TextView head_title;
	private TextView right_btn;
	private Button login_btn2;
	private TextView forget_pwd_txt;
	private Context mContext;
	
	private EditText userName;
	private EditText pwd;
	private String accout;
	private String password;
	private boolean isLoginValid = true;
	/**
	 * Read once in onCreate. It is null when the launching intent carries no "fromWhere" extra.
	 */
	private String fromWhere;
	
	private ProgressDialog progressDialog;

	private UIHandler myHandler = new UIHandler();
	
	/**
	 * Only the action "register_successed" is acted on. It finishes this activity, which stays on
	 * the stack when RigisterActivity is started from the right button.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context cotext, Intent mIntent) {
			if (mIntent.getAction().equals("register_successed")) {
				LoginActivity.this.finish();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		mContext = this;
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromWhere")) {
			fromWhere = getIntent().getExtras().getString("fromWhere").toString();
		}
		init();
	}

	@Override
	public void initView() {
		progressDialog = new ProgressDialog(mContext);
		return_btn_content = (LinearLayout) findViewById(R.id.return_btn_content);
		return_btn = (Button) findViewById(R.id.return_btn);
		right_btn = (TextView) findViewById(R.id.rightBtn);
		right_btn.setText(R.string.regiser_txt);
		right_btn.setVisibility(View.VISIBLE);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.login_txt);
		login_btn2 = (Button) findViewById(R.id.login_btn2);
		forget_pwd_txt = (TextView) findViewById(R.id.forget_pwd_txt);
		forget_pwd_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forget_pwd_txt.getPaint().setAntiAlias(true);
		userName = (EditText) findViewById(R.id.userName);
		pwd = (EditText) findViewById(R.id.pwd);
		IntentFilter infi = new IntentFilter();
		infi.addAction("register_successed");
		// Registered here and unregistered in onDestroy, so the receiver lives for this activity's
		// lifetime.
		registerReceiver(mReceiver, infi);
	}

	@Override
	public void bindEvent() {
		return_btn_content.setOnClickListener(this);
		return_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		login_btn2.setOnClickListener(this);
		forget_pwd_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent backIntent;
		switch (v.getId()) {
		
			case R.id.return_btn_content:
				// When fromWhere is "LoginOut", the empty branch skips opening MainActivity, so
				// only finish() runs. Any other value, or null, opens MainActivity first.
				if (fromWhere != null && "LoginOut".equals(fromWhere)) {
				} else {
					backIntent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(backIntent);
					overridePendingTransition(R.anim.activity_left_to_right_in,
						R.anim.activity_left_to_right_out);
				}
				finish();
				break;
				
			case R.id.return_btn:
				if(fromWhere != null && "LoginOut".equals(fromWhere)){
				}else{
					backIntent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(backIntent);
					overridePendingTransition(R.anim.activity_left_to_right_in,
						R.anim.activity_left_to_right_out);
				}
				finish();
				break;
				
			case R.id.rightBtn:
				Intent registerIntent = new Intent(LoginActivity.this, RigisterActivity.class);
				startActivity(registerIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in,
						R.anim.activity_right_to_left_out);
				break;
				
			case R.id.login_btn2:
				accout = userName.getText().toString();
				password = pwd.getText().toString();

				// Reset on every tap so an earlier failed attempt cannot block this one.
				isLoginValid = true;

				// The account is checked first, so an invalid number is reported even when the
				// password is also empty.
				if (!StringOperate.isCellphone(accout)) {
					isLoginValid = false;
					ViewUtil.showToast(myContext, R.string.verify_accout_type);
				} else if (StringOperate.isEmpty(password)) {
					isLoginValid = false;
					ViewUtil.showToast(myContext, R.string.verify_accout_pwd);
				} else if (isLoginValid) {
					if (CommonUtil.isNetworkAvailable(mContext)) {
						showprogressDialog(mContext);
						VolleyManager.getInstance().requestLogin2(myHandler, accout, password);
					} else {
						// Without a network, no request is sent and no dialog is shown.
						ViewUtil.showToast(myContext, R.string.network_exception);
					}
				}
				
				
				break;
				
			case R.id.forget_pwd_txt:
				Intent pwdIntent = new Intent(LoginActivity.this, FoundPwdActivity.class);
				startActivity(pwdIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in,
						R.anim.activity_right_to_left_out);
				break;
				
			default:
				break;
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// If a view has focus, the touch only hides the soft keyboard and returns whether that
		// worked; otherwise the default handling applies.
		return (getCurrentFocus() != null) ? imm.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), 0) : super.onTouchEvent(event);
	}
	
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply first dismisses the loading dialog.
			cancelprogressDialog();
			Intent intent;
			switch (msg.what) {
				
				case 10044:
					// A failed login clears the shared flag; a non-empty msg.obj replaces the
					// stock failure text.
					Costants.isLoginSuccess = false;
					if (StringOperate.isEmpty((String) msg.obj)) {
						ViewUtil.showToast(mContext, R.string.login_failed);
					} else {
						ViewUtil.showToast(mContext, (String) msg.obj);
					}
					break;
					
				case 10043:
					// broadcast so the user info and device get loaded
					Intent devIntent = new Intent("GET_DEVICE_OK");
					sendBroadcast(devIntent);
					// isLoginSuccess becomes true only on this code; every other branch sets it
					// false.
					intent = new Intent(LoginActivity.this, MainActivity.class);
					Costants.isLoginSuccess = true;
					startActivity(intent);
					overridePendingTransition(R.anim.activity_right_to_left_in,
							R.anim.activity_right_to_left_out);
					finish();
					break;

				case 11001:
					Costants.isLoginSuccess = false;
					ViewUtil.showToast(mContext, myContext.getResources().getString(R.string.netNotConnect));
					break;

				case 100441:
					Costants.isLoginSuccess = false;
					ViewUtil.showToast(mContext, R.string.service_exception);
					break;
					
				case 11000:
					// Code 11000 clears the flag without showing any toast.
					Costants.isLoginSuccess = false;
					break;

				default:
					// Unknown codes also clear the flag and show msg.obj as text.
					Costants.isLoginSuccess = false;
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
		// Set after show() so the loading layout replaces the content the dialog builds when it is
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in initView, so no broadcast reaches this activity after
		// it is destroyed.
		unregisterReceiver(mReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent backIntent;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fromWhere != null && "LoginOut".equals(fromWhere)){
			}else{
				backIntent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(backIntent);
				overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			}
			finish();
		}
		return (true);
	}
}

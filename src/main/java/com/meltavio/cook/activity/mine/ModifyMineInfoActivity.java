/*
 * Edits either the user's password or display name, chosen by the "type" extra (MODIFY_PWD or
 * MODIFY_NAME). initView reads that extra and shows the matching layout, title and request URL.
 * The submit view validates the fields for that type. If the network is available, it then shows a
 * progress dialog and posts a ModifyInfoRequest with its listeners through the shared Volley
 * queue. Static getters and returnToUserCenterFrom expose the entered values and the close path to
 * code outside the class. Going back reopens UserCenterActivity only when the fromWhere extra is
 * "UserCenter".
 */
package com.meltavio.cook.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ModifyInfoErrorListener;
import unnamed.ModifyInfoRequest;
import unnamed.ModifyInfoResponseListener;

public class ModifyMineInfoActivity extends BaseActivity {
   private LinearLayout rootLayout;
   private Button backButton;
   private TextView titleView;
   private TextView submitView;
   private EditText nameEdit;
   private EditText oldPwdEdit;
   private EditText newPwdEdit;
   private EditText confirmPwdEdit;
   
   private LinearLayout nameLayout;
   private LinearLayout pwdLayout;
   private String type;
   private String oldPassword;
   private String newPassword;
   private String confirmPassword;
   private String newName;
   private RequestQueue requestQueue;
   private String requestUrl;
   private String userId;
   private String userName;
   private Context context;

	public static Context getContext(ModifyMineInfoActivity activity) {
		return activity.context;
	}

	public static String getType(ModifyMineInfoActivity activity) {
		return activity.type;
	}

	public static String getOldPassword(ModifyMineInfoActivity activity) {
		return activity.oldPassword;
	}

	public static String getNewPassword(ModifyMineInfoActivity activity) {
		return activity.newPassword;
	}

	public static String getNewName(ModifyMineInfoActivity activity) {
		return activity.newName;
	}

	public static String getUserId(ModifyMineInfoActivity activity) {
		return activity.userId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Adjust-pan keeps the window size fixed and shifts the content so the focused field stays
        // visible above the soft keyboard.
        getWindow().setSoftInputMode(   WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.layout_modify_mine_info);
		context=this;
		MyApplication.getInstance().addActivity(this);
		requestQueue=MyApplication.getInstance().getVolleyRequest();
		// Either value may be empty when nothing has been saved; userId is kept for the static
		// getter.
		userId=MySharedPreferences.getStringValue(context, "UserId");
		userName=MySharedPreferences.getStringValue(context, "UserName");
		init();
	}
	@Override
	public void initView() {
		rootLayout=(LinearLayout) findViewById(R.id.user_center_root);
		backButton=(Button) findViewById(R.id.libao_back_btn);
		titleView=(TextView) findViewById(R.id.title_tv);
		submitView=(TextView) findViewById(R.id.title_submit_tv);
		titleView.setText(R.string.modify_mine_info_title);
		submitView.setText(R.string.submit_text);
		submitView.setVisibility(View.VISIBLE);
		nameEdit =(EditText) findViewById(R.id.modify_name_edit);
		oldPwdEdit=(EditText) findViewById(R.id.user_old_pwd_edit);
		newPwdEdit=(EditText) findViewById(R.id.user_new_pwd_edit);
		confirmPwdEdit=(EditText) findViewById(R.id.user_confirm_pwd_edit);
		nameLayout=(LinearLayout) findViewById(R.id.modify_name_layout);
		pwdLayout=(LinearLayout) findViewById(R.id.modify_psw_layout);
		// With no extras or no "type" key, type and requestUrl stay null and neither input layout
		// is made visible here.
		if (getIntent().getExtras()==null) {
		}else {
			Bundle b=getIntent().getExtras();
			if (b.containsKey("type")) {
				type=getIntent().getExtras().getString("type").toString();
				if (type.equalsIgnoreCase("MODIFY_PWD")) {
					pwdLayout.setVisibility(View.VISIBLE);
					titleView.setText(R.string.modify_user_pwd_title);
					requestUrl=UrlManager.MODIFY_USER_PWD_URL;
				}else if(type.equalsIgnoreCase("MODIFY_NAME")){
					nameLayout.setVisibility(View.VISIBLE);
					titleView.setText(R.string.modify_user_name_title);
					requestUrl=UrlManager.MODIFY_USER_NAME_URL;
					String username=MySharedPreferences.getStringValue(context, "UserName");
					// The current name is only a hint, so an untouched field reads as empty and
					// fails the empty check on submit.
					nameEdit.setHint(username);
					nameEdit.setHintTextColor(getResources().getColor(R.color.cook_edit_hint_color));
				}
			}
		}
	}
	@Override
	public void bindEvent() {
		rootLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		submitView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_center_root:
		case R.id.libao_back_btn:
			returnToUserCenter();
			break;
		case R.id.title_submit_tv:
			// Putting the constant first avoids a NullPointerException when type is null; in that
			// case no field is validated.
			if ("MODIFY_PWD".equalsIgnoreCase(type)) {
				oldPassword = oldPwdEdit.getText().toString();
				// The checks run in order (old password, new password, confirmation, then match)
				// and stop at the first failure, so only one toast appears.
				if (StringOperate.isEmpty(oldPassword)) {
					ViewUtil.showToast(context, R.string.old_password_is_null);
					return;
				}
				newPassword = newPwdEdit.getText().toString();
				if (StringOperate.isEmpty(newPassword)) {
					ViewUtil.showToast(context, R.string.new_password_is_null);
					return;
				}
				confirmPassword = confirmPwdEdit.getText().toString();
				if (StringOperate.isEmpty(confirmPassword)) {
					ViewUtil.showToast(context, R.string.confirm_password_is_null);
					return;
				}
				// Passwords are checked only for equality; no length or character rule applies to
				// them.
				if (!newPassword.equals(confirmPassword)) {
					ViewUtil.showToast(context, R.string.diff_new_confirm_pwd);
					return;
				}
			}else if ("MODIFY_NAME".equalsIgnoreCase(type)) {
				newName = nameEdit.getText().toString();
				if (StringOperate.isEmpty(newName)) {
					ViewUtil.showToast(context, R.string.modify_username_null);
					return;
				}
				// Example: "Al" has 2 characters and passes the length test, "A" or an
				// 11-character name fails it, and "Tom!" passes the length test but fails on the
				// special-character pattern.
				if (newName.length() < 2
						|| newName.length() > 10||hasIllegalChars(newName)) {
					ViewUtil.showToast(context, R.string.modify_username_spe);
					return;
				}
				
			}
			// Field validation comes before the network check, so an offline user sees field
			// errors first.
			if (CommonUtil.isNetworkAvailable(context)) {
				DialogUtil.getInstance().showprogressDialog(context);
				sendModifyRequest();
			}else {
				ViewUtil.showToast(context, R.string.network_unavailable);
			}
			break;

		default:
			break;
		}
	}
	
 private void sendModifyRequest() {
	DialogUtil.getInstance().showprogressDialog(context);
	// The request gets this activity, the URL chosen in initView, and listeners that also hold the
	// activity.
	StringRequest stringRequest=new ModifyInfoRequest(this, Method.POST, requestUrl
			    ,new ModifyInfoResponseListener(this),new ModifyInfoErrorListener(this));
	 requestQueue.add(stringRequest);
}

//校验字符串中有无特殊字符
	private boolean hasIllegalChars(String str) {
		// The character class lists ASCII punctuation plus full-width and Chinese punctuation;
		// letters, digits, spaces, underscores and hyphens are not in it.
		Pattern p = Pattern
		.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
		Matcher m = p.matcher(str);
		// find succeeds on any single matching character anywhere in the string.
		return m.find();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When a view has focus, a touch that reaches the activity hides the keyboard, and whether
		// it was hidden is returned as the handled result.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			// 隐藏键盘
			return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} else {
			return super.onTouchEvent(event);
		}
	}
	public static void returnToUserCenterFrom(ModifyMineInfoActivity activity) {
		activity.returnToUserCenter();
		
	}
	private void returnToUserCenter(){
		// The null check comes first so a missing extra does not throw; only "UserCenter" reopens
		// the user center.
		if (getIntent().getStringExtra("fromWhere") != null && getIntent().getStringExtra("fromWhere").equals("UserCenter")) {
			startActivity(new Intent(ModifyMineInfoActivity.this,UserCenterActivity.class));
		}
		finish();
		// Called after finish so the closing screen uses the slide-in-left and slide-out-right
		// animations.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}

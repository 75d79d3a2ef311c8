/*
 * Shows the current user's past device applications. onCreate starts QuerryShenQingHis, which asks
 * VolleyManager for the records and passes myHandler for the reply. On the success code, UIHandler
 * reads the records from Costants.sqJiluList and shows them through ApplicationHisAdapter; other
 * codes show a toast. The return buttons and the back key all reopen ApplicationEquipment with
 * CLEAR_TOP and finish this screen.
 */
package com.meltavio.cook.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.adapter.ApplicationHisAdapter;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.ApplyDevice;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.ixlerex.weican.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史
 */
public class ApplicationHisActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;

	private Button return_btn;
	private LinearLayout return_btn_content;
	private TextView head_title;
	private ListView shenqing_jilu;

	private String userId;
	/**
	 * Created on the first non-empty result and updated in place after that.
	 */
	private ApplicationHisAdapter hisAdapter;

	private UIHandler myHandler = new UIHandler();

	/**
	 * Set to the shared Costants.sqJiluList on each success message, so it refers to that list
	 * object, not a copy of it.
	 */
	public List<ApplyDevice> sqJiLuList = new ArrayList<ApplyDevice>();
	
	// 标志从哪里跳转过来的
	private String fromWhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_his_layout);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		userId = MySharedPreferences.getStringValue(mContext,
				"UserId");
		if (getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("fromWhere")) {
			fromWhere = getIntent().getExtras().getString("fromWhere").toString();
		}
		init();
		//查询申请设备记录
		if (CommonUtil.isNetworkAvailable(mContext)) {
			// With no network nothing is requested and the list stays empty.
			new QuerryShenQingHis().execute();
		} else {
			ViewUtil.showToast(mContext, R.string.network_exception);
		}
	}

	@Override
	public void initView() {
		return_btn_content = (LinearLayout) findViewById(R.id.return_btn_content);
		return_btn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.application_history);
		shenqing_jilu = (ListView) findViewById(R.id.shenqing_jilu);
	}

	@Override
	public void bindEvent() {
		return_btn.setOnClickListener(this);	
		return_btn_content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both return controls and the back key do the same thing. CLEAR_TOP brings back an
		// ApplicationEquipment already in the task and closes the screens above it, and finish()
		// removes this screen either way.
		case R.id.return_btn:
			Intent reIntent = new Intent(this, ApplicationEquipment.class);
			reIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			finish();
			break;
		case R.id.return_btn_content:
			Intent baIntent = new Intent(this, ApplicationEquipment.class);
			baIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(baIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key consumes keys other than back as well.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent backIntent = new Intent(this, ApplicationEquipment.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			finish();
	    }
	    return true;
	}
	/**
	 * 申请记录
	 * 
	 */
	class QuerryShenQingHis extends AsyncTask<String, String, String> {
		/**
		 * The progress dialog is closed both when doInBackground returns and by UIHandler on any
		 * message, whichever comes first.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.getInstance().showprogressDialog(mContext);
		}

		@Override
		protected String doInBackground(String... params) {
			// The records come back through Costants.sqJiluList and a message to myHandler, not
			// through the return value.
			VolleyManager.getInstance().querryWBLGetJl(myHandler, userId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.getInstance().cancelprogressDialog();
		}
	}
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog first, whatever its code.
			DialogUtil.getInstance().cancelprogressDialog();
			switch (msg.what) {
			case 201502096:
				ViewUtil.showToast(mContext, R.string.verify_params_error);
				break;
			case 1100093:
				ViewUtil.showToast(mContext, R.string.service_exception);
				break;
			case 2015022688:
				ViewUtil.showToast(mContext, R.string.no_account_exist);
				break;
			case 201503030:
				sqJiLuList = Costants.sqJiluList;
				// A null or empty result only shows a toast and leaves any earlier records on
				// screen.
				if (sqJiLuList!=null&&sqJiLuList.size()>0) {
					// The adapter is attached once; later results go through update on the same
					// adapter.
					if (hisAdapter==null) {
						hisAdapter = new ApplicationHisAdapter(mContext, sqJiLuList);
						shenqing_jilu.setAdapter(hisAdapter);
					}else {
						hisAdapter.update(sqJiLuList);
					}
				}else {
					ViewUtil.showToast(mContext, R.string.no_shenqing_jilu);
				}
				break;
			case 201503031:
				ViewUtil.showToast(mContext, R.string.querry_shenqing_jilu_failed);
				break;
			default:
				break;
			}
		}
	}
}

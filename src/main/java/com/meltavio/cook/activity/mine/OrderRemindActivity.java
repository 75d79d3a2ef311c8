/*
 * Lets the user view and switch three order-reminder settings. Every onResume fetches the reminder
 * list through Retrofit; on success each row's text is filled from list entries 0, 1 and 2, and
 * each matching CheckBox is set from that entry's isopen value. One RemindCheckedListener, built
 * with this activity, is attached to all three CheckBoxes, and public static accessors and flag
 * setters expose the activity's state to code outside the class. finish submits the three flags
 * with the stored UserId through RemindCodeCallback, but only after a list has loaded.
 */
package com.meltavio.cook.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.mode.RemindList;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.RetrofitUtils;
import com.meltavio.cook.util.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.RemindCheckedListener;
import unnamed.RemindCodeCallback;

/**
 * @desc 订单提醒设置页面
 */
public class OrderRemindActivity extends BaseActivity implements
		View.OnClickListener, Callback<RemindList> {

	private LinearLayout backLayout;
	private Button backButton;
	private TextView titleView;
	private TextView subtitleView;
	private RelativeLayout firstRemindRow;
	private RelativeLayout secondRemindRow;
	private RelativeLayout thirdRemindRow;
	private RelativeLayout contentLayout;
	private CheckBox firstToggle;
	private CheckBox secondToggle;
	private CheckBox thirdToggle;
	private TextView firstRemindInfo;
	private TextView firstRemindMsg;
	private TextView secondRemindInfo;
	private TextView thirdRemindInfo;
	private Context context;
	private String userId = "";
	/**
	 * Created in initView and reused as the callback for every submit made on finish.
	 */
	private RemindCodeCallback remindCallback;
	/**
	 * Null until the first successful response with code 0; finish treats a non-null value as the
	 * sign that the settings were loaded and may be submitted.
	 */
	private RemindList remindList;

	public static CheckBox getFirstToggle(OrderRemindActivity activity) {
		return activity.firstToggle;
	}
	public static CheckBox getSecondToggle(OrderRemindActivity activity) {
		return activity.secondToggle;
	}
	public static CheckBox getThirdToggle(OrderRemindActivity activity) {
		return activity.thirdToggle;
	}
	public static RemindList getRemindList(OrderRemindActivity activity) {
		return activity.remindList;
	}

	/**
	 * @desc 提醒开关状态，"0" 或 "1"，关闭页面时提交到服务器
	 * */
	public static void setFirstRemindFlag(OrderRemindActivity self,String firstRemindFlag) {
		self.firstRemindFlag = firstRemindFlag;
	}
	public static void setSecondRemindFlag(OrderRemindActivity self,String secondRemindFlag) {
		self.secondRemindFlag = secondRemindFlag;
	}
	public static void setThirdRemindFlag(OrderRemindActivity self,String thirdRemindFlag) {
		self.thirdRemindFlag = thirdRemindFlag;
	}

	/**
	 * All three flags start as "0" and change only through the static setters; these three values
	 * are what submitRemindSettings sends.
	 */
	private String firstRemindFlag = "0";
	private String secondRemindFlag = "0";
	private String thirdRemindFlag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_remind);
		context = this;
		MyApplication.getInstance().addActivity(this);
		init();
	}

	@Override
	public void initView() {
		backLayout = (LinearLayout) findViewById(R.id.first_btn);
		backButton = (Button) findViewById(R.id.btn_first);
		titleView = (TextView) findViewById(R.id.tv_title_bar);
		titleView.setText(R.string.order_remind);
		subtitleView = (TextView) findViewById(R.id.secondtitle);
		subtitleView.setText(R.string.order_remind);
		subtitleView.setVisibility(View.GONE);
		firstRemindRow = (RelativeLayout) findViewById(R.id.toggle_btn_first_remind_information_row);
		secondRemindRow = (RelativeLayout) findViewById(R.id.toggle_btn_second_remind_information_row);
		thirdRemindRow = (RelativeLayout) findViewById(R.id.toggle_btn_third_remind_information_row);
		contentLayout = (RelativeLayout) findViewById(R.id.order_remind);

		firstToggle = (CheckBox) findViewById(R.id.toggle_btn_first_order_remind);
		secondToggle = (CheckBox) findViewById(R.id.toggle_btn_second_order_remind);
		thirdToggle = (CheckBox) findViewById(R.id.toggle_btn_third_order_remind);
		// One listener instance serves all three CheckBoxes, so it has to tell them apart by the
		// button it receives.
		RemindCheckedListener checkedListener = new RemindCheckedListener(this);
		firstToggle.setOnCheckedChangeListener(checkedListener);
		secondToggle.setOnCheckedChangeListener(checkedListener);
		thirdToggle.setOnCheckedChangeListener(checkedListener);

		firstRemindInfo = (TextView) findViewById(R.id.first_remind_information_textview);
		secondRemindInfo = (TextView) findViewById(R.id.second_remind_information_textview);
		thirdRemindInfo = (TextView) findViewById(R.id.third_remind_information_textview);

		firstRemindMsg = (TextView) findViewById(R.id.first_remind_message_textview);
		remindCallback = new RemindCodeCallback(this);
	}

	/**
	 * @desc 关闭页面时提交提醒设置；提醒列表还没加载成功时不提交
	 * */
	@Override
	public void finish() {
		// Skipping the submit when no list has arrived, e.g. after a network failure, keeps the
		// default "0" flags from being sent for settings the user never saw.
		if (remindList != null) {
			submitRemindSettings();
		}
		super.finish();
	}
	private void submitRemindSettings() {
		// Retrofit runs the call asynchronously; the activity finishes without waiting, and the
		// result goes to remindCallback.
		RetrofitUtils.createApiForJson().getRemindCode(
				MySharedPreferences.getStringValue(context, "UserId"),
				firstRemindFlag, secondRemindFlag, thirdRemindFlag,
				remindCallback);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume refreshes the rows each time the screen comes back to the
		// foreground, and each success overwrites remindList and the CheckBoxes.
		loadRemindList();
	}

	@Override
	public void bindEvent() {
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		firstRemindRow.setOnClickListener(this);
		secondRemindRow.setOnClickListener(this);
		thirdRemindRow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_first:
			finish();
			// The transition is overridden right after finish, so the exit uses these animations;
			// by then finish has already queued the submit.
			overridePendingTransition(R.anim.enter_ani, R.anim.exit_ani);
			break;
		case R.id.first_btn:
			finish();
			overridePendingTransition(R.anim.enter_ani, R.anim.exit_ani);
			break;
		default:
			break;
		}
	}
	private void loadRemindList() {
		RetrofitUtils.createApiForJson().getRemindList(
				MySharedPreferences.getStringValue(context, "UserId"), this);
	}
	/**
	 * Retrofit 回调
	 * */
	@Override
	public void failure(RetrofitError arg0) {
		// On failure the content is made invisible but still takes up layout space, and remindList
		// keeps whatever an earlier success stored.
		contentLayout.setVisibility(View.INVISIBLE);
		ToastUtils.showShortToast("网络不给力，请重试");
	}
	/**
	 * Retrofit 回调
	 * */
	@Override
	public void success(RemindList list, Response arg1) {
		// A null list or a non-zero code is ignored and the views stay unchanged. The list must
		// hold at least three entries; with fewer, get throws IndexOutOfBoundsException.
		if (list != null && list.getCode() == 0) {
			remindList = list;
			firstRemindInfo.setText(list.getList().get(0).getInfo().toString());
			firstRemindMsg.setText(list.getList().get(0).getMsg().toString());
			secondRemindInfo.setText(list.getList().get(1).getInfo().toString());
			thirdRemindInfo.setText(list.getList().get(2).getInfo().toString());

			// Only isopen values 1 and 0 change a CheckBox, so any other value, e.g. 2, leaves its
			// state as it was; setChecked fires the shared change listener only when the state
			// actually changes.
			if (list.getList().get(0).getIsopen() == 1) {
				firstToggle.setChecked(true);
			}
			if (list.getList().get(0).getIsopen() == 0) {
				firstToggle.setChecked(false);
			}
			if (list.getList().get(1).getIsopen() == 1) {
				secondToggle.setChecked(true);
			}
			if (list.getList().get(1).getIsopen() == 0) {
				secondToggle.setChecked(false);
			}
			if (list.getList().get(2).getIsopen() == 1) {
				thirdToggle.setChecked(true);
			}
			if (list.getList().get(2).getIsopen() == 0) {
				thirdToggle.setChecked(false);
			}
		}
	}
}

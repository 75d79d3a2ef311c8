/*
 * Shows the wallet screen with two tabs, coupons and points, each backed by a pull-to-refresh
 * XListView. Every onResume labels the tabs and starts one AsyncTask per tab; each task passes
 * myHandler and userId to VolleyManager, and the results come back as Messages to UIHandler on the
 * main thread. UIHandler caches the lists, fills or updates the adapters, switches the coupon
 * empty-state layout and computes the points balance. It then hides the loading view and stops the
 * current list's refresh. A tab switch redraws from the cached lists without a new request. Both
 * back buttons return to UserCenterActivity or MainActivity depending on fromWhere.
 */
package com.meltavio.cook.activity.mine;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.adapter.MyJiFenAdapter;
import com.meltavio.cook.adapter.MyYouhjAdapter;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.Coupons;
import com.meltavio.cook.mode.UserScore;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.XListView;
import com.ixlerex.weican.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的钱包 包括优惠券和积分
 */
public class MyQiaoBaoActivity extends TabActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private static String TAG = "MyQiaoBaoActivity.class";

	private TextView head_title; // 头部布局标题
	private Button returnBtn; // 返回按钮
	private LinearLayout return_btn; // 返回按钮点击区域

	private TabHost tabHost;
	private TabHost.TabSpec tab1, tab2;

	/**
	 * Coupon list on the first tab; jfListview below is the points list on the second.
	 */
	private XListView yhjListview;
	private XListView jfListview;
	// 优惠券List
	private List<Coupons> yhjList;
	// 积分List
	private List<UserScore> jfList;
	/**
	 * Both adapters are created on the first non-empty result and reused afterwards through
	 * update().
	 */
	private MyYouhjAdapter yhjAdapter;
	private MyJiFenAdapter jfAdapter;

	/**
	 * Receives the computed balance, or "0" when the points list is null or empty.
	 */
	private TextView my_jifen_txt2; // 积分剩余
	/**
	 * no_youhj is the empty-state layout and have_youhj holds the list; the coupon result and
	 * several error messages switch them so only one is visible.
	 */
	private LinearLayout no_youhj, have_youhj;

	private Context mContext;
	/**
	 * Read from shared preferences once in onCreate and sent with both list queries.
	 */
	private String userId; // 用户id
	/**
	 * Hidden at the end of every message UIHandler receives, whatever its code.
	 */
	private RelativeLayout rl_loading;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views directly.
	 */
	private UIHandler myHandler = new UIHandler();
	/**
	 * Holds a caller's simple class name; onClick compares it with UserCenterActivity's simple
	 * name.
	 */
	private String fromWhere; // 来源页面的类名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qiaobao_layout);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		// userId must be loaded before onResume, because the fetch tasks started there read it.
		userId = MySharedPreferences.getStringValue(mContext,
				"UserId");
		tabHost = getTabHost();
		tabHost.getTabWidget().setStripEnabled(false); // 去掉Tab间的分割线
		// fromWhere stays null unless the extras exist and contain the key.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("fromWhere")) {
			fromWhere = getIntent().getExtras().getString("fromWhere")
					.toString();
		}
		init();
	}

	private void init() {
		initView();
		bindEvent();
	}

	/**
	 * Both tabs inflate the same indicator layout, so each tab's title is set later by updateTab
	 * rather than here.
	 */
	public void initView() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		return_btn = (LinearLayout) findViewById(R.id.return_btn_content);
		returnBtn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.my_qianbao);
        //我的优惠卷
		View view1 = getLayoutInflater()
				.inflate(R.layout.tab_order_layout, null); // 导入布局
		tab1 = tabHost.newTabSpec("tab1").setIndicator(view1)
				.setContent(R.id.tab01);
		tabHost.addTab(tab1);
        //我的积分
		View view2 = getLayoutInflater()
				.inflate(R.layout.tab_order_layout, null);
		tab2 = tabHost.newTabSpec("tab2").setIndicator(view2)
				.setContent(R.id.tab02);
		tabHost.addTab(tab2);
		tabHost.setCurrentTab(0);

		yhjListview = (XListView) findViewById(R.id.my_youhuijuan);
		jfListview = (XListView) findViewById(R.id.my_jifen);
		// Only pull-to-refresh is on, which is why onLoadMore can stay empty.
		yhjListview.setPullLoadEnable(false);
		yhjListview.setPullRefreshEnable(true);
		yhjListview.setAutoLoadEnable(false);
		// Both lists share this listener, so onRefresh picks the request by the current tab.
		yhjListview.setXListViewListener(this);

		jfListview.setPullLoadEnable(false);
		jfListview.setPullRefreshEnable(true);
		jfListview.setAutoLoadEnable(false);
		jfListview.setXListViewListener(this);

		no_youhj = (LinearLayout) findViewById(R.id.no_youhj);
		have_youhj = (LinearLayout) findViewById(R.id.have_youhj);
		my_jifen_txt2 = (TextView) findViewById(R.id.my_jifen_txt2);
	}

	public void bindEvent() {
		return_btn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// updateTab runs on every resume, so returning to this screen re-fetches both lists.
		MobclickAgent.onResume(mContext);
		updateTab();
		super.onResume();
	}

	/**
	 * Sets each tab's title and starts that tab's fetch, which gives two requests per call, then
	 * installs the tab-change listener, replacing any earlier one.
	 */
	private void updateTab() {
		TabWidget tabWidget = tabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i);
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
					R.id.today_order_title);
			ImageView iv = (ImageView) tabWidget.getChildAt(i).findViewById(
					R.id.today_order_img);
			switch (i) {
			case 0:
				tv.setText(R.string.my_youhuij); // 修改标题
				// Fire and forget: the result reaches the screen only through myHandler.
				new GetCouponslist().execute();
				break;
			case 1:
				tv.setText(R.string.my_jifen);
				new GetUserScorelist().execute();
				break;
			default:
				break;
			}
		}

		// Redraws the newly selected tab from yhjList or jfList as they were last received; it
		// sends no network request.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			/**
			 * 重写tabChanged事件
			 */
			@Override
			public void onTabChanged(String tabId) {
				// Each branch ends with break, so the loop body runs at most once for the current
				// tab.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					tabWidget.getChildAt(i);
					TextView tv = (TextView) tabWidget.getChildAt(i)
							.findViewById(R.id.today_order_title);
					ImageView iv = (ImageView) tabWidget.getChildAt(i)
							.findViewById(R.id.today_order_img);
					// Same rendering as the coupon case in UIHandler, applied to the cached list.
					if (tabHost.getCurrentTab() == 0) { // 优惠券tab
						if (yhjList != null && yhjList.size() > 0) {
							if (yhjAdapter == null) {
								yhjAdapter = new MyYouhjAdapter(mContext,
										yhjList);
								yhjListview.setAdapter(yhjAdapter);
							} else
								yhjAdapter.update(yhjList);

							no_youhj.setVisibility(View.GONE);
							have_youhj.setVisibility(View.VISIBLE);
						} else {
							no_youhj.setVisibility(View.VISIBLE);
							have_youhj.setVisibility(View.GONE);
						}
						break;
					} else if (tabHost.getCurrentTab() == 1) { // 积分tab
						if (jfList != null && jfList.size() > 0) {
							if (jfAdapter == null) {
								jfAdapter = new MyJiFenAdapter(mContext, jfList);
								jfListview.setAdapter(jfAdapter);
							} else
								jfAdapter.update(jfList);

							int shengyuJifen = 0; // 显示的剩余积分
							int maxJifen = 0; // 用户得到的积分
							int subtractJifen = 0; // 用户使用掉的积分
							// The shown balance is the "+" scores minus the "-" scores: +10, +5
							// and -3 show 12.
							for (int ii = 0; ii < jfList.size(); ii++) {
								// Any sign other than "-" counts as earned points.
								if (jfList.get(ii).getAddAndSubtract()
										.toString().equals("-")) {
									subtractJifen += jfList.get(ii).getScore();
								} else {
									maxJifen += jfList.get(ii).getScore();
								}
							}
							// Can be negative when more points were spent than earned, e.g. +5 and
							// -8 show -3.
							shengyuJifen = maxJifen - subtractJifen;
							my_jifen_txt2.setText(String.valueOf(shengyuJifen));

						} else {
							my_jifen_txt2.setText("0");
						}
						// Keeps the coupon empty-state layout hidden while the points tab is
						// showing.
						no_youhj.setVisibility(View.GONE);
						break;
					}
				}
			}

		});
	}

	/**
	 * Both back controls navigate the same way.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			// A null or different fromWhere falls through to MainActivity.
			if (fromWhere != null
					&& UserCenterActivity.class.getSimpleName().equals(
							fromWhere)) {
				Intent backIntent = new Intent(this, UserCenterActivity.class);
				startActivity(backIntent);
			} else {
				Intent reIntent = new Intent(this, MainActivity.class);
				startActivity(reIntent);
			}
			// Plays the slide transition for the switch just started, then finish() removes this
			// screen.
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			finish();
			break;

		case R.id.return_btn_content:
			if (fromWhere != null
					&& UserCenterActivity.class.getSimpleName().equals(
							fromWhere)) {
				Intent backIntent = new Intent(this, UserCenterActivity.class);
				startActivity(backIntent);
			} else {
				Intent reIntent1 = new Intent(this, MainActivity.class);
				startActivity(reIntent1);
			}
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			finish();
			break;

		}

	}

	/**
	 * The back key always opens UserCenterActivity, whatever fromWhere holds, and the method
	 * returns true for every key, so no key reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent reIntent1 = new Intent(this, UserCenterActivity.class);
			startActivity(reIntent1);
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			finish();
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// Drops messages still queued for the handler so none runs after the activity is
		// destroyed.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {// 下拉刷新

		// Only the visible tab's list is reloaded; the other keeps its cached data.
		if (tabHost.getCurrentTab() == 0) {
			new GetCouponslist().execute();
		} else if (tabHost.getCurrentTab() == 1) {
			new GetUserScorelist().execute();
		}
	}

	@Override
	public void onLoadMore() {// 上拉加载
	}

	/**
	 * Runs on the main thread and acts on the tab that is current when the Runnable runs, not
	 * necessarily the tab the finished request was for.
	 */
	public void onLoadFinish() {

		UIUtils.runInMainThread(new Runnable() {

			@Override
			public void run() {
				if (tabHost.getCurrentTab() == 0) {
					yhjListview.stopRefresh();
					yhjListview.stopLoadMore();
					yhjListview.setRefreshTime(getLastUpdateTime());
				} else if (tabHost.getCurrentTab() == 1) {
					jfListview.stopRefresh();
					jfListview.stopLoadMore();
					jfListview.setRefreshTime(getLastUpdateTime());
				}
			}
		});
	}

	private String getLastUpdateTime() {
		// hh is the 12-hour clock, so 15:04:05 is shown as 03:04:05.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return sdf.format(System.currentTimeMillis());
	}

	/**
	 * For every message it first cancels the progress dialog and finally hides rl_loading and
	 * calls onLoadFinish, including for codes with no case.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtil.getInstance().cancelprogressDialog();
			switch (msg.what) {
			// The non-data cases differ only in their toast and whether the coupon layouts switch
			// to the empty state; two cases carry a list in msg.obj.
			case 11001:
				ViewUtil.showToast(mContext, R.string.network_exception);
				break;
			case 1100093:
				have_youhj.setVisibility(View.GONE);
				no_youhj.setVisibility(View.VISIBLE);
				ViewUtil.showToast(mContext, R.string.service_exception);
				break;
			case 201502096:
				have_youhj.setVisibility(View.GONE);
				no_youhj.setVisibility(View.VISIBLE);
				ViewUtil.showToast(mContext, R.string.verify_params_error);
				break;
            //优惠卷领取内容
			case 201503090:
				// Replaces the cached coupon list that the tab-change listener reads later.
				yhjList = (List<Coupons>) msg.obj;

				if (yhjList != null && yhjList.size() > 0) {
					if (yhjAdapter == null) {
						yhjAdapter = new MyYouhjAdapter(mContext, yhjList);
						yhjListview.setAdapter(yhjAdapter);
					} else
						yhjAdapter.update(yhjList);
					no_youhj.setVisibility(View.GONE);
					have_youhj.setVisibility(View.VISIBLE);
				} else {
					no_youhj.setVisibility(View.VISIBLE);
					have_youhj.setVisibility(View.GONE);
				}
				break;
			case 201503091:
				have_youhj.setVisibility(View.GONE);
				no_youhj.setVisibility(View.VISIBLE);
				break;
            //积分管理 内容
			case 201503092:
				// Replaces the cached points list used for the balance on later tab switches.
				jfList = (List<UserScore>) msg.obj;
				if (jfList != null && jfList.size() > 0) {
					if (jfAdapter == null) {
						jfAdapter = new MyJiFenAdapter(mContext, jfList);
						jfListview.setAdapter(jfAdapter);
					} else
						jfAdapter.update(jfList);

					int shengyuJifen = 0; // 显示的剩余积分
					int maxJifen = 0; // 用户得到的积分
					int subtractJifen = 0; // 用户使用掉的积分
					// Same balance rule as on the tab switch: +10, +5 and -3 show 12.
					for (int ii = 0; ii < jfList.size(); ii++) {
						if (jfList.get(ii).getAddAndSubtract().toString()
								.equals("-")) {
							subtractJifen += jfList.get(ii).getScore();
						} else {
							maxJifen += jfList.get(ii).getScore();
						}
					}
					shengyuJifen = maxJifen - subtractJifen;
					my_jifen_txt2.setText(String.valueOf(shengyuJifen));

				} else {
					my_jifen_txt2.setText("0");
				}
				break;
			case 201503093:
				ViewUtil.showToast(mContext, R.string.network_exception);
				break;
			case 2015022688:
				have_youhj.setVisibility(View.GONE);
				no_youhj.setVisibility(View.VISIBLE);
				ViewUtil.showToast(mContext, R.string.no_account_exist);
				break;
			}
			// Reached after every case, so loading and refresh indicators always end together.
			rl_loading.setVisibility(View.GONE);
			onLoadFinish();
		}
	}

	/**
	 * 获取优惠券列表
	 * 
	 */
	class GetCouponslist extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Only starts the request and passes it myHandler; the null return is ignored because
			// onPostExecute does no work.
			VolleyManager.getInstance().querryCouponslist(myHandler, userId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取积分列表
	 * 
	 */
	class GetUserScorelist extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Same pattern for points: the outcome arrives only as a message to myHandler.
			VolleyManager.getInstance().querryJiFenlist(myHandler, userId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

}

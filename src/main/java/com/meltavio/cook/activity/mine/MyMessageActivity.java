/*
 * Shows the user's notification messages a page at a time in an XListView that supports
 * pull-to-refresh and load-more. onCreate reads UserId and the optional fromWhere extra, builds
 * the views through init(), and then requests page 1. getMessages queues a MessagesRequest on the
 * shared Volley queue, with response and error listeners that are given this activity.
 * parseMessagesFor is the entry point for a response object: it fills netMsgList and merges it
 * into allMsgList according to loadMode, then redraws the list or the empty view. onDestroy starts
 * MainActivity when fromWhere is JpushMyReceiver.
 */
package com.meltavio.cook.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.mode.MessageMode;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.XListView;
import com.meltavio.cook.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageItemClickListener;
import unnamed.MessagesResponseListener;
import unnamed.MessagesErrorListener;
import unnamed.LoadFinishRunnable;
import unnamed.MessageAdapter;
import unnamed.MessagesRequest;

/**
 * 系统通知页面
 */

public class MyMessageActivity extends BaseActivity implements
		IXListViewListener {

	private LinearLayout backLayout;
	private Button backButton;
	private TextView titleView;
	private XListView listView;
	private MessageAdapter messageAdapter;
	private LinearLayout emptyLayout;
	private Context context;
	private LinearLayout contentLayout;
	private RequestQueue requestQueue;
	private String userId;
	/**
	 * Stays empty unless the launching intent carries a fromWhere extra; it decides where the back
	 * actions return and whether onDestroy starts MainActivity.
	 */
	private String fromWhere = "";

	private final int refreshMode = 0; // 首次加载、下拉刷新都会将记录清零重建
	private final int loadMoreMode = 1;
	/**
	 * loadMode decides how the next parsed page is merged: refreshMode replaces allMsgList and
	 * loadMoreMode appends to it.
	 */
	private int loadMode = refreshMode;

	/**
	 * The page number starts at 1; onRefresh resets it to 1 and onLoadMore increments it before
	 * each request.
	 */
	private int pageIndex = 1; // 代表页面

	/** 本地加载的数据集 */
	public List<MessageMode> allMsgList = new ArrayList<MessageMode>();
	/** 服务器返回到的数据集 */
	public List<MessageMode> netMsgList = new ArrayList<MessageMode>();

	/**
	 * These public static accessors give code outside the class access to private fields of a
	 * given instance.
	 */
	public static LinearLayout getContentLayout(MyMessageActivity activity) {
		return activity.contentLayout;
	}
	public static XListView getListView(MyMessageActivity activity) {
		return activity.listView;
	}
	public static String getUserId(MyMessageActivity activity) {
		return activity.userId;
	}
	public static void setUserId(MyMessageActivity activity, String userId) {
		activity.userId = userId;
	}
	public static int getPageIndex(MyMessageActivity self) {
		return self.pageIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_mymessage);
		context = this;
		MyApplication.getInstance().addActivity(this);
		requestQueue = MyApplication.getInstance().getVolleyRequest();
		userId = MySharedPreferences.getStringValue(context, "UserId");
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("fromWhere")) {
				fromWhere = getIntent().getExtras().getString("fromWhere");
			}
		}
		init();
		// The first load runs with the default refreshMode, so the list is built from scratch.
		getMessages(pageIndex + "");
	}

	@Override
	public void initView() {
		contentLayout = (LinearLayout) findViewById(R.id.my_linear_mymessage);
		backLayout = (LinearLayout) findViewById(R.id.first_btn);
		backButton = (Button) findViewById(R.id.btn_first);
		titleView = (TextView) findViewById(R.id.tv_title_bar);
		titleView.setText("通知");
		listView = (XListView) findViewById(R.id.xListView_mymessage);
		listView.setPullLoadEnable(true); // 设置状态，是否支持上拉加载更多
		listView.setPullRefreshEnable(true); // 设置状态，是否支持下拉刷新
		listView.setXListViewListener(this); // 设置监听事件
		listView.setAutoLoadEnable(true); // 自动脚加载
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout_mymessage);
	}

	@Override
	public void bindEvent() {
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new MessageItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// The back button, its surrounding layout and the system back key all leave through
		// myFinish, with fromWhere and LibaoActivity's simple name.
		switch (v.getId()) {
		case R.id.btn_first:
			myFinish(fromWhere, LibaoActivity.class.getSimpleName(), myContext);
			break;
		case R.id.first_btn:
			myFinish(fromWhere, LibaoActivity.class.getSimpleName(), myContext);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		myFinish(fromWhere, LibaoActivity.class.getSimpleName(), myContext);
	}

	/**
	 * 拉取网络推送记录列表接口
	 */
	public void getMessages(String pageNumber) {
		// When offline, a toast is shown, the content is hidden and load-finish handling is posted
		// to the main thread; execution then continues and the request is still queued.
		if (!CommonUtil.isNetworkAvailable(context)) {
			ViewUtil.showToast(context, R.string.network_unknown_cannot_visit);
			contentLayout.setVisibility(View.GONE);
			onLoadFinish(); // 更新页面
		}
		requestQueue.add(new MessagesRequest(this, Request.Method.POST,
				UrlManager.GET_MESSAGES_URL, new MessagesResponseListener(this),
						new MessagesErrorListener(this)));
	}

	/**
	 * 根据本地的记录集 ，更新操作view内容
	 */
	private void applyListState() {
		if (netMsgList != null) { // 把服务器传过来的消息数据赋给本地的数据
			// Example: with 10 messages shown, a refresh that returns 10 leaves 10, while a
			// load-more that returns 10 leaves 20.
			if (loadMode == refreshMode) {
				allMsgList.clear();
				allMsgList.addAll(netMsgList);
			} else if (loadMode == loadMoreMode) {
				allMsgList.addAll(netMsgList);
			}
		}
		// The threshold is a count below 4: 3 messages turn both gestures off and 4 turn them back
		// on, so a short list cannot be pulled to refresh.
		if (allMsgList.size() < 4) { // 记录较少时关闭上拉加载和下拉刷新
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
		} else {
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
		}
		// An empty merged list shows emptyLayout and leaves any existing adapter untouched.
		if (allMsgList != null && allMsgList.size() > 0) {
			// The adapter is created once over allMsgList; later calls pass the same list to
			// updata instead of building a new adapter.
			if (messageAdapter == null) {
				messageAdapter = new MessageAdapter(this, context, allMsgList,
						R.layout.listview_item_message);
				listView.setAdapter(messageAdapter);
			} else {
				messageAdapter.updata(allMsgList); // 如果加载过就更新数据集
			}
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析网络条目实体
	 */
	public static void parseMessagesFor(MyMessageActivity activity, JSONObject response) {
		activity.parseMessages(response);
	}
	private void parseMessages(JSONObject response) {
		try {
			// getString throws JSONException when the key is missing; the catch below stops
			// processing, so nothing is updated.
			String pushList = response.getString("pushList");
			// netMsgList is cleared before the null check, so a "null" pushList returns without
			// calling applyListState and the screen keeps its earlier list.
			netMsgList.clear();
			// 服务器没有返回记录时不更新列表
			if ("null".equals(pushList) || pushList == null) {
				return;
			}
			JSONArray pushListArray = response.getJSONArray("pushList");
			// Each array element becomes one MessageMode in server order; a malformed element
			// throws and aborts the whole page before applyListState runs.
			for (int i = 0; i < pushListArray.length(); i++) {
				JSONObject msgObject = pushListArray
						.getJSONObject(i);
				MessageMode messageMode = new MessageMode(msgObject);
				netMsgList.add(messageMode);
			}
			applyListState();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh resets to page 1 in replace mode, so the next response rebuilds allMsgList.
		loadMode = refreshMode;
		pageIndex = 1;
		getMessages(pageIndex + ""); // 刷新后再加载
	}

	@Override
	public void onLoadMore() {
		// Load-more switches to append mode and advances the page, e.g. from 1 to 2, before
		// requesting.
		loadMode = loadMoreMode;
		pageIndex++;
		getMessages(pageIndex + "");
	}

	public void onLoadFinish() {
		// 只要更新了UI控件，就必须在此更新，否则view不同步
		UIUtils.runInMainThread(new LoadFinishRunnable(this));
	}

	/** 获得当前更新时间信息 */
	public static String lastUpdateTimeOf(MyMessageActivity self) {
		return self.getLastUpdateTime();
	}
	private String getLastUpdateTime() {
		// Formats the current time with the default locale and time zone, using the 12-hour hh
		// field; a new formatter is built on every call.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		return dateFormat.format(System.currentTimeMillis());
	}

	/**
	 * 从JPush界面退回处理，通知主页面恢复显示
	 */
	private void redirectOnExit() {
		if (fromWhere.equals("JpushMyReceiver")) { // 如果是从JPush界面跳转过来，退回处理<从哪里来，回哪里去>
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("fromWhere", MyMessageActivity.class
					.getSimpleName());
			startActivity(intent);
		}
		// The transition animation is applied on every exit, whether or not MainActivity was
		// started.
		overridePendingTransition(R.anim.enter_ani, R.anim.exit_ani);
	}
	@Override
	protected void onDestroy() {
		// Running this before super.onDestroy means every destruction of the activity goes through
		// the redirect check.
		redirectOnExit();
		super.onDestroy();
	}

}

/*
 * Shows a cookable recipe list and walks the user through finding a Bluetooth cooker and sending a
 * recipe to it. The list JSON is first read from the shared-preferences cache, then fetched by a
 * Volley POST. processData parses it on a pool thread and posts the adapter update to the main
 * thread. On the Bluetooth side, the adapter and BluetoothMessageReceiver both feed UIHandler,
 * which adds devices and starts connecting. The discovery receiver connects to the first new
 * "icook" device, and CountDownTime turns a 10-second connect attempt into a timeout message. All
 * of these share deviceList, the timer, the two search flags, and the static
 * BluetoothUtil.connectMacAddress and currentRecipe.
 */
package com.meltavio.cook.activity.cooking;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.adapter.CookListAdapter;
import com.meltavio.cook.bluetooth.BluetoothSocketUtil;
import com.meltavio.cook.bluetooth.BluetoothUtil;
import com.meltavio.cook.bluetooth.mode.CookItem;
import com.meltavio.cook.bluetooth.mode.CookLog;
import com.meltavio.cook.bluetooth.mode.CookingInfo;
import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.mode.FileInfo;
import com.meltavio.cook.bluetooth.mode.Fire;
import com.meltavio.cook.bluetooth.mode.Recipe;
import com.meltavio.cook.bluetooth.mode.Supply;
import com.meltavio.cook.bluetooth.service.FinishRemindService;
import com.meltavio.cook.bluetooth.util.AdvancedCountdownTimer;
import com.meltavio.cook.bluetooth.util.BusinessUtil;
import com.meltavio.cook.bluetooth.util.LogUtils;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.ThreadManager;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.CustomDialog;
import com.meltavio.cook.view.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixlerex.weican.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功  能: 一键烹饪Activity
 */
public class OneKeyCookActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,AbsListView.OnScrollListener {
	private LinearLayout bt_back;
	private RelativeLayout rl_empty;
	private RelativeLayout rl_loading;
	private Button bt_retry;
	private XListView lv_cook; // 数据列表
	private TextView tv_title;
	private Button btnCooking;
	private Button bt_onekey_cooking;

	private RequestQueue requestQueue;
	private MyStringRequest stringRequest;
	private Gson gson;
	private CookItem cookItem;
	/**
	 * All device and connection events come through this handler: it is passed to CookListAdapter
	 * and to BluetoothUtil.parseBroadcaseIntent. Built during construction, so it runs its
	 * messages on the main thread.
	 */
	private UIHandler myHandler=new UIHandler();
	private CookListAdapter adapter;
	private List<Recipe> myList=new ArrayList<>();
	private Type type;
	/**
	 * Grows by one entry for every connect attempt and is cleared only by the 10088 reset; names
	 * and device codes are looked up here by BluetoothUtil.connectMacAddress.
	 */
	private List<Device>deviceList=new ArrayList<>();
	/**
	 * Devices already taken from discovery, matched by name plus address so a repeated
	 * ACTION_FOUND for the same cooker is ignored.
	 */
	private List<BluetoothDevice>bluetoothDevices=new ArrayList<>();
	private BluetoothMessageReceiver bluetoothMessageReceiver;
	private BluetoothAdapter mBluetoothAdapter=null;
	private RelativeLayout rlCancelConnect;
	private RelativeLayout rlRecoverConnect;
	private TextView ivRecoverConnect;
	private TextView tvConnectState;
	private ImageView ivConnect;
	private RelativeLayout ivConnectFalied;
	private RelativeLayout rl_cancel;
	private CookLog cookLog;
	/**
	 * The running 10-second connect countdown, or null when none runs; each cancel path cancels it
	 * and sets it to null so its onFinish cannot post a timeout.
	 */
	private CountDownTime timer=null;
	/**
	 * True only after a discovery pass ended with no match; the retry button uses it to choose
	 * between searching again and reconnecting.
	 */
	private boolean isFindDeviceTimeOut=false;
	/**
	 * Set when a matching device is found, so the discovery-finished broadcast that follows does
	 * not show the not-found state.
	 */
	private boolean isFindDeviceSuccessed=false;
	private RelativeLayout rl_section_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_cook_list);
		gson=new Gson();
	   type = new TypeToken<List<Recipe>>(){}.getType();
		init();//初始化控件
		// Renders the last cached response before the network answers; processData rewrites this
		// cache with every non-empty string it gets.
		String cache = MySharedPreferences.getStringValue(myContext, "Cache");
		if (!TextUtils.isEmpty(cache)) {
			processData(cache);
		}
		// The queue must be set before getNewDataFromNet, which adds to it; parsing the cache
		// above does not touch it.
		requestQueue= MyApplication.getInstance().getVolleyRequest();
		getNewDataFromNet();
		Intent intent=new Intent(this, FinishRemindService.class);
		startService(intent);
	}

	@Override
	public void initView() {
		btnCooking= (Button) findViewById(R.id.btn_cooking);
		bt_back = (LinearLayout) findViewById(R.id.bt_back);
		rl_empty=(RelativeLayout) findViewById(R.id.rl_empty);
		rl_loading=(RelativeLayout) findViewById(R.id.rl_loading);
		bt_retry=(Button) findViewById(R.id.bt_retry);
		lv_cook = (XListView) findViewById(R.id.lv_cook);
		lv_cook.setOnScrollListener(this);
		lv_cook.setPullLoadEnable(false);
		lv_cook.setPullRefreshEnable(true);
		lv_cook.setXListViewListener(this);
		lv_cook.setEmptyView(rl_empty);

		rl_section_title = (RelativeLayout) findViewById(R.id.rl_section_title);
		// The section header's first child holds the sticky title text that onScroll rewrites.
		tv_title = (TextView) rl_section_title.getChildAt(0);//显示文字信息
		bt_onekey_cooking=(Button) findViewById(R.id.bt_onekey_cooking);
		lv_cook.setPullLoadEnable(false);
		lv_cook.setPullRefreshEnable(true);
		if(!BluetoothUtil.isEnableBluetooth()){
			BluetoothUtil.enableBluetooth();
		}
		mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
		// The dialog's initValue assigns the activity fields ivConnect, tvConnectState, rl_cancel
		// and the others; startConnectDevice and UIHandler use them directly.
		connectBluetoothDialog=new ConnectBluetoothDialog(myActivity, R.style.pop_dialog,R.layout.layout_fn_dialog_connect_bluetooth);
	}

	@Override
	public void bindEvent() {
		bt_back.setOnClickListener(this);
		btnCooking.setOnClickListener(this);
		bt_retry.setOnClickListener(this);
		// Closing the dialog ends any attempt: it closes the socket, stops the countdown so no
		// timeout message arrives later, and stops discovery. Retry stays disabled until a failure
		// path enables it again.
		connectBluetoothDialog.setOnCloseListener(new CustomDialog.OnDialogCloseListener() {
			@Override
			public void onCloseListener() {
				BluetoothSocketUtil.getInstance().close();
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				if(mBluetoothAdapter.isDiscovering()){
					mBluetoothAdapter.cancelDiscovery();
				}
				rlRecoverConnect.setClickable(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			this.finish();
			this.overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out); //添加动画
			break;
		case R.id.btn_cooking:
			Intent intent=new Intent(myActivity, CookingInfoActivity.class);
			// Hands the shared GlobalVarUtil list to the detail screen as a Serializable extra;
			// the 10060 case appends to that same list.
			intent.putExtra("cookingInfo", (Serializable)GlobalVarUtil.cookingInfoLists);
			myActivity.startActivity(intent);
			overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out); //添加动画
			break;
		case R.id.bt_retry:
			// The spinner is hidden again by a successful parse or by the request's error
			// listener.
			rl_loading.setVisibility(View.VISIBLE);
			getNewDataFromNet();
			break;
		}
	} 
	@Override
	public void onResume() {
		// Both receivers are registered here and unregistered in onPause, so they only work while
		// the screen is in front; the two calls must stay paired, or unregisterReceiver throws
		// IllegalArgumentException.
		IntentFilter filterIcook = new IntentFilter("broadcast_bluetooth_message");
		filterIcook.addCategory(Intent.CATEGORY_DEFAULT);
		bluetoothMessageReceiver=new BluetoothMessageReceiver();
		this.registerReceiver(bluetoothMessageReceiver, filterIcook);
		//监听蓝牙找到新设备广播
		IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		foundFilter.addAction(BluetoothDevice.ACTION_FOUND);
		foundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		foundFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(broadcastReceiver, foundFilter);
		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterReceiver(bluetoothMessageReceiver);
		unregisterReceiver(broadcastReceiver);
		super.onPause();
	}

	/**
	 * 建立测试数据
	 */
	private Recipe buideTestRecipe() {
		// Builds a fixed recipe with two fire steps (1 minute at power 90, then 3 at power 70);
		// cookDuration 4 is their sum, 1 + 3.
		Recipe testRecipe=new Recipe();
		new FileInfo();
		testRecipe.cover="http://www.xiazaizhijia.com/uploads/allimg/140325/87-140325104300530.jpg";
		List<Fire> testFires=new ArrayList<>();
		Fire fire=new Fire();
		fire.duration=1;
		fire.power=90;
		fire.stepOrdinal=1;
		Fire fire2=new Fire();
		fire2.duration=3;
		fire2.power=70;
		fire2.stepOrdinal=2;
		testFires.add(fire);
		testFires.add(fire2);

		testRecipe.fires=testFires;
		testRecipe.code=1;
		testRecipe.name="红烧鱼块+排骨木鱼汤";
		testRecipe.introduce="食谱介绍";
		testRecipe.cookMethod="烹饪方法";
		List<Supply>supplys=new ArrayList<>();
		testRecipe.supplys=supplys;
		testRecipe.cooked=true;
		testRecipe.cookDuration=4;
		return testRecipe;
	}

	/*
	 * 保存用户订单日志
	 * */
	private void saveUserCook(){
		// Kept in a field because getParams below reads it when Volley builds the request body,
		// not when the request is created.
		cookLog=new CookLog();
		cookLog.recipeId= BluetoothUtil.currentRecipe.id;
		cookLog.recipeName=BluetoothUtil.currentRecipe.name;
		String userId=MySharedPreferences.getStringValue(myContext, "UserId");
		cookLog.userId=TextUtils.isEmpty(userId)?"default":userId;
		String userAccout=MySharedPreferences.getStringValue(myContext, "UserAccout");
		cookLog.account=TextUtils.isEmpty(userAccout)?"default":userAccout;
		// The device code is looked up by the MAC address of the current connection, which the
		// handler cases set before connecting.
		cookLog.devCode= BusinessUtil.getDeviceCode(deviceList, BluetoothUtil.connectMacAddress);
		// Both listeners are empty: the log is sent and its result is not used.
		StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://cook.example:8070/app/cook/addlog", new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String,String>();
				map.put("userId", cookLog.userId);
				map.put("recipeId", cookLog.recipeId);
				map.put("recipeName", cookLog.recipeName);
				map.put("account", cookLog.account);
				map.put("devCode", cookLog.devCode);
				  LogUtils.i(this.getUrl()+"?userId="+cookLog.userId+"&recipeId="+cookLog.recipeId+"&recipeName="+cookLog.recipeName+"&account="+cookLog.account+"&devCode="+cookLog.devCode);
                return map;
            }
		};
		// A tag other than "cook", so onDestroy's cancelAll("cook") leaves a pending log request
		// alone.
		stringRequest.setTag("saveCook");
		requestQueue.add(stringRequest);
	}

	/**
	 * 开始连接厨具
	 */
	private void startConnectDevice() {
		// Clears the timeout flag left by an earlier failed attempt before asking BluetoothUtil to
		// connect; results come back through BluetoothMessageReceiver to UIHandler.
		BluetoothSocketUtil.isTimeOut=false;
		BluetoothUtil.sendBroadConnect();
		// Discovery is stopped before connecting, since a running Bluetooth scan slows down
		// connections.
		if(mBluetoothAdapter.isDiscovering()){
			mBluetoothAdapter.cancelDiscovery();
		}
		// 10000 ms in 1000 ms steps: onTick rewrites the seconds shown, and onFinish posts 10087
		// unless the timer is cancelled first.
		timer=new CountDownTime(10000L,1*1000);
		timer.start();
		tvConnectState.setText("正在连接厨具，请稍后(10)....");
		ivConnect.setVisibility(View.VISIBLE);
		ivConnectFalied.setVisibility(View.GONE);
		rl_cancel.setVisibility(View.VISIBLE);
		rlCancelConnect.setVisibility(View.GONE);
		rlRecoverConnect.setVisibility(View.GONE);
		// Retry stays off while an attempt runs; the timeout and not-found paths turn it back on.
		rlRecoverConnect.setClickable(false);
		if(connectBluetoothDialog!=null&&!connectBluetoothDialog.isShowing()){
			connectBluetoothDialog.show();
		}
	}

	//得到最后刷新的时间
	private String getLastUpdateTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(System.currentTimeMillis());
	}

	//加载完成
	public void onLoadFinish() {
		// Called from processData's pool thread, so the list view is changed only through a post
		// to the main thread.
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				lv_cook.stopRefresh();
				lv_cook.stopLoadMore();
				lv_cook.setRefreshTime(getLastUpdateTime());
			}
		});

	}
	/*
	 * 获取最新的列表数据
	 */
	public void getNewDataFromNet() {
		// Each call replaces the stringRequest field, so onDestroy and getRequestParams only see
		// the latest request.
		stringRequest = new MyStringRequest(Request.Method.POST, "http://cook.example:8070/app/recipe/list", new Response.Listener<String>() {
			@Override
			public void onResponse(final String json) {
			/*
			 * 解析json
			 * 设置适配器
			 * */
			processData(json);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the spinner and the pull-to-refresh header are stopped, and the old
				// list stays on screen.
				rl_loading.setVisibility(View.GONE);
				onLoadFinish(); //结束加载
				UIUtils.showToastSafe(R.string.network_exception);
			}
		});
		// 3000 ms timeout with up to 2 retries. A backoff multiplier of 0 keeps each retry at 3000
		// ms, so the error listener fires after about 3 × 3 s = 9 s at worst.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 0.0F));//设置超时时间,重发次数
		stringRequest.setTag("cook");
		requestQueue.add(stringRequest);
	}

	@Override
	public void onDestroy() {
		// Cancels the latest list request and anything else tagged "cook"; the "saveCook" log
		// request is not included.
		if (stringRequest != null) {
			if(!stringRequest.isCanceled()){
				stringRequest.cancel();
				requestQueue.cancelAll("cook");	
			}
		}
		super.onDestroy();
	}

	/*
	 * 解析数据
	 * */
	public void processData(final String json) {
		// JSON parsing is kept off the main thread; only the adapter work is posted back to it.
		ThreadManager.ThreadPoolProxy shortPool = ThreadManager.getShortPool();
		shortPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!TextUtils.isEmpty(json)) {
						// The raw string is stored before parsing, so it is cached even if Gson
						// rejects it.
						MySharedPreferences.setString(myContext, "Cache", json);
						// Stored in the field because onScroll reads its today, device and all
						// lists to pick the section title.
						cookItem = gson.fromJson(json ,CookItem.class);
						if (cookItem != null) {
							UIUtils.runInMainThread(new Runnable() {
								@Override
								public void run() {
									rl_loading.setVisibility(View.GONE);
									// The first good parse creates the adapter and gives it the
									// one-key button and myHandler; later parses only call update.
									if (adapter == null) {
										adapter=new CookListAdapter(cookItem, myContext, R.layout.cook_list_item, bt_onekey_cooking,myHandler);
										lv_cook.setAdapter(adapter);
									} else{
										adapter.update(cookItem);
									}
								}
							});
						}
					}
					// Reached after every parse that does not throw, including an empty string or
					// a null result, so the refresh header always stops.
					onLoadFinish(); //结束加载
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					//更新UI,尤其隐藏加载中
					onLoadFinish(); //结束加载
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getNewDataFromNet();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Returns the parameters of the latest list request, or null if getParams throws
	 * AuthFailureError.
	 */
	public Map<?, ?> getRequestParams() {
		Map<String, String> params = null;
		try {
			params = stringRequest.getParams();
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		return params;
	}

	/** The recipe list request: userId and deviceId, each "default" when none is stored. */
	class MyStringRequest extends StringRequest {
		public MyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// Preferences are read when Volley asks for the body, so a user or device change made
			// after the request was built is still sent.
			Map<String, String> map = new HashMap<String, String>();
			String userId = MySharedPreferences.getStringValue(myContext, "UserId");
			String deviceId = MySharedPreferences.getStringValue(myContext, "CurDeviceId");
			map.put("userId", TextUtils.isEmpty(userId) ? "default" : userId);
			map.put("deviceId", TextUtils.isEmpty(deviceId) ? "default" : deviceId);
			return map;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		if (view.getAdapter() == null) {
			return; // no data yet: no rows to title
		}
		// A type-1 row partly scrolled above the top shows the pinned header; at position 0 with
		// the first row fully visible it is hidden again.
		int indexType = view.getAdapter().getItemViewType(firstVisibleItem);
		View firstVisibleItemView = view.getChildAt(0);
		if (indexType == 1 && firstVisibleItemView.getTop() < 0) {
			rl_section_title.setVisibility(View.VISIBLE);
		}else if (firstVisibleItem==0&&firstVisibleItemView.getTop()>=0) {
			rl_section_title.setVisibility(View.INVISIBLE);
		}
		// Each section takes its item count plus one position. Example: with 3 today items,
		// positions 0 to 4 show the today title. With 2 device items, positions up to (3+1)+(2+1)
		// = 7 show the device title, and later positions show the all title.
		int todaySize = cookItem.today == null ? 0 : cookItem.today.size();
		if (cookItem.today!=null&&cookItem.today.size()>0&&firstVisibleItem<=cookItem.today.size()+1) {
			tv_title.setText("今日订单");
		}else if (cookItem.device!=null&&cookItem.device.size()>0&&firstVisibleItem<=(todaySize+1)+(cookItem.device.size()+1)) {
			tv_title.setText("微波炉订单");
		}else if (cookItem.all!=null&&cookItem.all.size()>0) {
			tv_title.setText("全部的商品");
		}
	}

	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// The device name is found through connectMacAddress and wrapped in a coloured font
			// tag, which Html.fromHtml renders in the status text.
			case 10058:
				// 提示
				String txt = String.format("<html><font color='#D62B5B'>%s</font>正在烹饪,请选择其他设备<html>",BusinessUtil.getDeviceName(deviceList,BluetoothUtil.connectMacAddress));
				tvConnectState.setText(Html.fromHtml(txt));
				break;
			case 10059:
				// 设备未处于烹饪状态
				String txt2 = String.format("<html>请将<font color='#D62B5B'>%s</font>设置为烹饪状态.<html>",BusinessUtil.getDeviceName(deviceList,BluetoothUtil.connectMacAddress)
				);
				tvConnectState.setText(Html.fromHtml(txt2));
				break;
			// After a successful send, the phone vibrates for 1 s and the log is posted only if
			// the recipe has an id. A CookingInfo is recorded with the remaining time set to the
			// recipe's cookDuration and a start time to the minute. Then the search, dialog and
			// socket are shut down and the detail screen opens.
			case 10060:
				// 发送菜谱成功
				String txt3 = String.format("<html>已成功发送菜谱至<font color='#D62B5B'>%s</font><html>",BusinessUtil.getDeviceName(deviceList,BluetoothUtil.connectMacAddress));
				((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
				tvConnectState.setText(Html.fromHtml(txt3));
				ivConnect.setVisibility(View.GONE);
				//保存订单
				if(!StringOperate.isEmpty(BluetoothUtil.currentRecipe.id)){
					saveUserCook();
				}
				//记录烹饪信息
				Date date = new Date();
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String strDate = sdf.format(date);
				CookingInfo info=new CookingInfo();
				info.setDeviceName(BusinessUtil.getDeviceName(deviceList, BluetoothUtil.connectMacAddress));
				info.setCookRecipe(BluetoothUtil.currentRecipe);
				info.setRemainTime(BluetoothUtil.currentRecipe.cookDuration);
				info.setCookStartDate(strDate);
				GlobalVarUtil.cookingInfoLists.add(info);
				if(mBluetoothAdapter.isDiscovering()){
					mBluetoothAdapter.cancelDiscovery();
				}
				if(connectBluetoothDialog.isShowing()){
					connectBluetoothDialog.dismiss();
				}
				// The socket is closed after the send, so the next recipe goes through a fresh
				// search or connect.
				BluetoothSocketUtil.getInstance().close();
				Intent intent=new Intent(myActivity, CookingInfoActivity.class);
				intent.putExtra("cookingInfo", (Serializable)GlobalVarUtil.cookingInfoLists);
				myActivity.startActivity(intent);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out); //添加动画
				break;

			// Appends the device from msg.obj and makes its MAC the current address before
			// connecting. This case keeps an existing customName; the three cases below always
			// replace it with the code.
			case 10078:
				// 添加设备并开始连接
				Device deviceHDY = (Device) msg.obj;
				if(StringOperate.isEmpty(deviceHDY.customName)){
					deviceHDY.customName=deviceHDY.code;
				}
				deviceList.add(deviceHDY);
				BluetoothUtil.connectMacAddress=deviceHDY.macAddress;
				startConnectDevice();
				break;

			case 10079:
				// 添加设备并开始连接
				Device deviceHYF = (Device) msg.obj;
				deviceHYF.customName=deviceHYF.code;
				deviceList.add(deviceHYF);
				BluetoothUtil.connectMacAddress=deviceHYF.macAddress;
				startConnectDevice();
				break;

			// Stops the countdown so no timeout message follows.
			case 10075:
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				break;

			case 10080:
				// 添加设备并开始连接
				Device deviceST = (Device) msg.obj;
				deviceST.customName=deviceST.code;
				deviceList.add(deviceST);
				BluetoothUtil.connectMacAddress=deviceST.macAddress;
				startConnectDevice();
				break;
			case 10081:
				// 添加设备并开始连接
				Device deviceOther = (Device) msg.obj;
				deviceOther.customName=deviceOther.code;
				deviceList.add(deviceOther);
				BluetoothUtil.connectMacAddress=deviceOther.macAddress;
				startConnectDevice();
				break;
			// Full reset before a new search: the flags and both lists are cleared so a device
			// found earlier can match again, the socket is closed, and discovery restarts while
			// the dialog shows the searching state.
			case 10088:
				isFindDeviceSuccessed=false;
				isFindDeviceTimeOut=false;
				deviceList.clear();
				bluetoothDevices.clear();
				BluetoothSocketUtil.getInstance().close();
				if(mBluetoothAdapter!=null&&mBluetoothAdapter.isDiscovering()){
					mBluetoothAdapter.cancelDiscovery();
				}
				if(mBluetoothAdapter!=null){
					mBluetoothAdapter.startDiscovery();
					ivConnect.setVisibility(View.VISIBLE);
					ivConnectFalied.setVisibility(View.GONE);
					rl_cancel.setVisibility(View.VISIBLE);
					rlCancelConnect.setVisibility(View.GONE);
					rlRecoverConnect.setVisibility(View.GONE);
					tvConnectState.setText("搜索厨具中，请稍后...");
					rlRecoverConnect.setClickable(false);
					if(connectBluetoothDialog!=null&&!connectBluetoothDialog.isShowing()){
						connectBluetoothDialog.show();
					}
				}
				break;
			// Posted by CountDownTime.onFinish. isFindDeviceTimeOut is left false, so the retry
			// button takes the reconnect branch.
			case 10087:
				System.out.println("接收到连接超时");
				rlRecoverConnect.setClickable(true);
				if(timer!=null){
					timer=null;
				}
				tvConnectState.setText("无法与微波炉连接，请重试");
				ivConnect.setVisibility(View.GONE);
				ivConnectFalied.setVisibility(View.VISIBLE);
				rl_cancel.setVisibility(View.GONE);
				rlCancelConnect.setVisibility(View.VISIBLE);
				rlRecoverConnect.setVisibility(View.VISIBLE);
				// Static flag read through BluetoothSocketUtil; startConnectDevice and the
				// reconnect branch clear it again.
				BluetoothSocketUtil.isTimeOut=true;
				break;
			case 110009:
				System.out.println("保存日志成功");
				break;

			default:
				break;
			}
		}



	}

	/*
	 * 蓝牙广播接收数据
	 * */
	private class BluetoothMessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every "broadcast_bluetooth_message" intent is turned into handler messages by
			// BluetoothUtil.
			BluetoothUtil.parseBroadcaseIntent(intent, myHandler);//解析蓝牙广播的结果
		}
	}

	/*
	 * 连接厨具dialog 内部类
	 * */
	private CustomDialog connectBluetoothDialog;
	/**
	 * Owns the connect dialog layout and binds its views into the activity's fields, so the
	 * activity can update the dialog without going through it.
	 */
	class ConnectBluetoothDialog extends CustomDialog {
		public ConnectBluetoothDialog(Activity act, int theme,int layout) {
			super(act, theme, layout);
		}

		@Override
		public void initValue() {
			ivConnect=(ImageView) myLayoutView.findViewById(R.id.iv_connect);
			ivConnectFalied=(RelativeLayout) myLayoutView.findViewById(R.id.iv_connect_falied);
			tvConnectState=(TextView) myLayoutView.findViewById(R.id.tv_connect_state);
			rlCancelConnect=(RelativeLayout)myLayoutView.findViewById(R.id.rl_cancel_connect);
			rlRecoverConnect=(RelativeLayout)myLayoutView.findViewById(R.id.rl_recover_connect);//恢复连接
			ivRecoverConnect=(TextView) myLayoutView.findViewById(R.id.iv_recover_connect);
			// Looked up with the dialog's own findViewById, while the other views come from
			// myLayoutView.
			rl_cancel=(RelativeLayout) findViewById(R.id.rl_cancel);
			// Starts FinishRemindService again; if it is already running, it just gets another
			// start command.
			Intent serice=new Intent(OneKeyCookActivity.this, FinishRemindService.class);
		    startService(serice);
		}

		@Override
		public void bindEvent() {
			// All three buttons share one listener class, which switches on the view id.
			rlCancelConnect.setOnClickListener(new BtnOnClickListener());
			rlRecoverConnect.setOnClickListener(new BtnOnClickListener());
			rl_cancel.setOnClickListener(new BtnOnClickListener());
		}

		/*
		 * 按钮点击事件 内部类
		 * */
		private class BtnOnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Same teardown as the close listener: stop the search, dismiss the dialog, close
				// the socket and drop the countdown.
				case R.id.rl_cancel_connect:
					if(mBluetoothAdapter.isDiscovering()){
						mBluetoothAdapter.cancelDiscovery();
					}
					if(connectBluetoothDialog.isShowing()){
						connectBluetoothDialog.dismiss();
					}
					BluetoothSocketUtil.getInstance().close();
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					break;
				case R.id.rl_recover_connect:
					// A failed search restarts discovery; a failed connect retries the last
					// connectMacAddress with a fresh 10-second countdown.
					if(isFindDeviceTimeOut){//查找设备超时
						// Cleared so that a later connect timeout takes the reconnect branch.
						isFindDeviceTimeOut=false;
						if(mBluetoothAdapter.isDiscovering()){
							mBluetoothAdapter.cancelDiscovery();
						}
						mBluetoothAdapter.startDiscovery();
						ivConnect.setVisibility(View.VISIBLE);
						ivConnectFalied.setVisibility(View.GONE);
						tvConnectState.setText("搜索厨具中，请稍后...");
						rl_cancel.setVisibility(View.VISIBLE);
						rlCancelConnect.setVisibility(View.GONE);
						rlRecoverConnect.setVisibility(View.GONE);
					}else{//连接烹饪设备超时
						// Repeats startConnectDevice's steps without showing the dialog, which is
						// already on screen.
						BluetoothSocketUtil.isTimeOut=false;
						BluetoothSocketUtil.getInstance().close();
						if(timer!=null){
							timer.cancel();
							timer=null;
						}
						BluetoothUtil.sendBroadConnect();
						timer=new CountDownTime(10000L,1*1000);
						timer.start();
						tvConnectState.setText("正在连接厨具，请稍后(10)....");
						ivConnect.setVisibility(View.VISIBLE);
						ivConnectFalied.setVisibility(View.GONE);
						rl_cancel.setVisibility(View.VISIBLE);
						rlCancelConnect.setVisibility(View.GONE);
						rlRecoverConnect.setVisibility(View.GONE);
					}
					break;
				case R.id.rl_cancel:
					if(mBluetoothAdapter.isDiscovering()){
						mBluetoothAdapter.cancelDiscovery();
					}
					if(connectBluetoothDialog.isShowing()){
						connectBluetoothDialog.dismiss();
					}
					BluetoothSocketUtil.getInstance().close();
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/*
	 * 查找设备
	 * */
	private final BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				//获得已经搜索到的蓝牙设备
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				//判断是否已经找到过
				boolean isExist=false;
				// Compares name and address together; a device already in bluetoothDevices is not
				// connected again during this search.
				if(bluetoothDevices.size()>0){
					for(int i=0;i<bluetoothDevices.size();i++){
						String dCode=bluetoothDevices.get(i).getName();
						String dMacAddress=bluetoothDevices.get(i).getAddress();
						if(dCode.equals(device.getName())&&dMacAddress.equals(device.getAddress())){
							isExist=true;
						}
					}
				}
				System.out.println(device.getName()+"\n"+device.getAddress());
				// Only named devices whose name contains "icook" are taken. The first new match
				// stops the search and connects at once, so at most one device is picked per
				// search.
				if(!isExist&&null!=device.getName()&&device.getName().indexOf("icook")!=-1){
					isFindDeviceSuccessed=true;
					if(mBluetoothAdapter.isDiscovering()){
						mBluetoothAdapter.cancelDiscovery();
					}
					bluetoothDevices.add(device);
					Device d=new Device();
					d.macAddress=device.getAddress();
					d.code=device.getName();
					String name=MySharedPreferences.getStringValue(context,"CurDeviceCusName");
					// Uses the stored custom name, or the default label when none is saved.
					d.customName=TextUtils.isEmpty(name)?"烹魔方":name;
					deviceList.add(d);
					BluetoothUtil.connectMacAddress=d.macAddress;
					startConnectDevice();
				}
			}else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
				//搜索厨具失败,需要重新搜索
				if(!isFindDeviceSuccessed){//搜索结束仍未找到设备，更新UI，提示用户重试
					ivConnect.setVisibility(View.GONE);
					ivConnectFalied.setVisibility(View.VISIBLE);
					rl_cancel.setVisibility(View.GONE);
					rlCancelConnect.setVisibility(View.VISIBLE);
					rlRecoverConnect.setVisibility(View.VISIBLE);
					String cooking="未找到厨具，请按下厨具的'<html><font color='#D62B5B'>%s</font>'键";
					// The key label is put into the coloured font tag, and the resulting HTML is
					// rendered in the status text.
					tvConnectState.setText(Html.fromHtml(String.format(cooking,"烹")));
					isFindDeviceTimeOut=true;
					rlRecoverConnect.setClickable(true);
				}
			}
		}
	};

	/*
	 * 实现倒计时方法
	 * */
	class CountDownTime extends AdvancedCountdownTimer{

		public CountDownTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs on the timer's callback and hands off to the handler, whose 10087 case switches
			// the dialog to the failure state.
			myHandler.sendEmptyMessage(10087);
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {
			// Integer division drops the fraction: 6800 ms left shows "(6)".
			String remindStr="正在连接厨具，请稍后 (" + millisUntilFinished / 1000 + ")....";
			tvConnectState.setText(remindStr);
		}
	}
}

/*
 * Shows the user's devices in a swipeable list and offers a popup to add one by QR scan or
 * Bluetooth search. onResume displays Costants.deviceList if it has entries; otherwise, when the
 * network is up, GetDeviceList asks VolleyManager for the list with the stored userId. The outcome
 * arrives as a result code on myHandler, where the success code rereads Costants.deviceList
 * through deviceInformation and the other handled codes switch to the empty view. Bluetooth
 * discovery is relayed as broadcasts by mReceiver, which is registered in onCreate and
 * unregistered in onDestroy, with isFindDevice cleared before each search. All three back paths go
 * to UserCenterActivity.
 */
package com.meltavio.cook.activity.mine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.adapter.DeviceListAdapter;
import com.meltavio.cook.bluetooth.BluetoothAdapterUtil;
import com.meltavio.cook.bluetooth.BluetoothUtil;
import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.LogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.SwipeListView;
import com.ixlerex.weican.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ManageDeviceActivity extends BaseActivity implements OnClickListener {
	private static String TAG = "ManageDeviceActivity.class";
	private Context mContext;
	private LinearLayout return_btn;
	private Button returnBtn;
	private TextView head_title;
	private ManageDeviceActivity mActivity;
	protected LayoutInflater mInflater;
	private SwipeListView device_list;
	/**
	 * Reassigned to the Costants.deviceList reference in onResume and deviceInformation, so the
	 * adapter shows that shared list object rather than a copy.
	 */
	private List<Device> deviceList = new ArrayList<Device>();
	private DeviceListAdapter myAdapter;
	/**
	 * Built during field initialisation, so it is bound to the Looper of the thread that
	 * constructs the activity, and its messages run handleMessage on that thread, where touching
	 * views is allowed.
	 */
	private UIHandler myHandler = new UIHandler();
	private PopupWindow popupWindow;
	private TextView right_btn;
	private LinearLayout no_device, devices_content;
	private String userId;
	/**
	 * These swipe settings are applied by reload(). The two offsets are in dp and are converted to
	 * pixels first.
	 */
	private int swipeMode = 3;
	private boolean swipeOpenOnLongPress = true;
	private boolean swipeCloseAllItemsWhenMoveList = true;
	private long swipeAnimationTime = 0;
	private float swipeOffsetLeft = 250;
	private float swipeOffsetRight = 0;
	private int swipeActionLeft = 0;
	private int swipeActionRight = 0;
	/**
	 * A fixed string passed to SearchDeviceActivity as fromWhere. It is the same literal that
	 * BindNewDeviceActivity compares against to route its back navigation here.
	 */
	private String fromWhere = "ManagerDeviceActivity";
	private boolean isFindDevice = false;
	private int myPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_device_layout);
		mContext = this;
		mActivity = this;
		mInflater = LayoutInflater.from(mContext);
		MyApplication.getInstance().addActivity(this);

		init();
		// Read in onCreate, which runs before onResume, so a GetDeviceList started from onResume
		// already has it.
		userId = MySharedPreferences.getStringValue(mContext, "UserId");

		if (!BluetoothUtil.isEnableBluetooth())
			BluetoothUtil.enableBluetooth();
		// Register for broadcasts when a device is discovered; once, as onDestroy unregisters once,
		// and kept while the search screen is on top.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void initView() {
		return_btn = (LinearLayout) findViewById(R.id.return_btn_content);
		returnBtn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.my_device);
		right_btn = (TextView) findViewById(R.id.rightBtn);
		right_btn.setText(R.string.add_txt);
		right_btn.setVisibility(View.VISIBLE);
		device_list = (SwipeListView) findViewById(R.id.device_list);
		// CHOICE_MODE_MULTIPLE_MODAL is available only from Honeycomb, so older versions keep the
		// list's default choice mode.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		} else {
			device_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		}
		reload();
		devices_content = (LinearLayout) findViewById(R.id.devices_content);
		no_device = (LinearLayout) findViewById(R.id.no_device);
		devices_content = (LinearLayout) findViewById(R.id.devices_content);
	}

	private void reload() {
		device_list.setSwipeMode(swipeMode);
		device_list.setSwipeActionLeft(swipeActionLeft);
		device_list.setSwipeActionRight(swipeActionRight);
		device_list.setOffsetLeft(convertDpToPixel(swipeOffsetLeft));
		device_list.setOffsetRight(convertDpToPixel(swipeOffsetRight));
		device_list.setAnimationTime(swipeAnimationTime);
		device_list.setSwipeOpenOnLongPress(swipeOpenOnLongPress);

	}

	/**
	 * Scales by densityDpi/160 and truncates toward zero. For example, 250 dp at 480 dpi gives 250
	 * × 3 = 750 px, and at 240 dpi gives 375 px; the right offset of 0 stays 0.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	@Override
	public void bindEvent() {
		return_btn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);

	}

	/**
	 * Runs every time the screen comes to the front, so the list reflects the current contents of
	 * Costants.deviceList. A null or empty list triggers a fetch instead.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
		deviceList = Costants.deviceList;
		if (deviceList != null && deviceList.size() > 0) {
			myAdapter = new DeviceListAdapter(mContext, deviceList);
			device_list.setAdapter(myAdapter);
			no_device.setVisibility(View.GONE);
			devices_content.setVisibility(View.VISIBLE);
		} else {
			// With no network only a toast is shown; the visibility of no_device and
			// devices_content is left unchanged.
			if (CommonUtil.isNetworkAvailable(mContext))
				new GetDeviceList().execute();
			else
				ViewUtil.showToast(mContext, R.string.network_exception);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Goes to UserCenterActivity whatever screen opened this one.
		case R.id.return_btn:// 返回
			Intent reIntent = new Intent(this, UserCenterActivity.class);
			startActivity(reIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			finish();
			break;
		case R.id.return_btn_content:// 返回
			Intent intent = new Intent(this, UserCenterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			finish();
			break;

		case R.id.rightBtn:// 弹出新建设备
			showPopupWindow();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent reIntent = new Intent(this, UserCenterActivity.class);
			startActivity(reIntent);
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			finish();
		}
		return true;
	}

	/**
	 * Called only for the success code. If the list is still null or empty after a successful
	 * fetch, it shows the empty view plus the add_device_commit toast.
	 */
	private void deviceInformation() {
		deviceList = Costants.deviceList;
		if (deviceList != null && deviceList.size() > 0) {
			myAdapter = new DeviceListAdapter(mContext, deviceList);
			device_list.setAdapter(myAdapter);
			devices_content.setVisibility(View.VISIBLE);
			no_device.setVisibility(View.GONE);
		} else {
			no_device.setVisibility(View.VISIBLE);
			devices_content.setVisibility(View.GONE);
			ViewUtil.showToast(mContext, R.string.add_device_commit);
		}

	}

	/**
	 * The PopupWindow is built once, with the view inflated on the first call. Later calls inflate
	 * and wire a fresh view that is never set on the window, so the buttons shown are always those
	 * from the first call, whose listeners do the same things.
	 */
	private void showPopupWindow() {

		View view = LayoutInflater.from(ManageDeviceActivity.this).inflate(R.layout.layout_pic_menu_dialog, null);
		// The picture-menu layout is reused: photographBtn becomes the QR scan button and
		// localPhotosBtn becomes the Bluetooth search button.
		Button scan_erweima = (Button) view.findViewById(R.id.photographBtn);
		scan_erweima.setText(R.string.scan_erweima);
		scan_erweima.setBackgroundResource(R.drawable.blu_btn_selector);
		Button bluetooth_search = (Button) view.findViewById(R.id.localPhotosBtn);
		bluetooth_search.setText(R.string.bluetooth_search);
		bluetooth_search.setBackgroundResource(R.drawable.green_bg_selector);
		Button bt_cancel = (Button) view.findViewById(R.id.cancelBtn);

		// 设置按钮的点击事件
		scan_erweima.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent searchIntent1 = new Intent(ManageDeviceActivity.this, SearchDeviceActivity.class);
				searchIntent1.putExtra("scan_erwei", true);
				searchIntent1.putExtra("fromWhere", fromWhere);
				startActivity(searchIntent1);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
				popupWindow.dismiss();

			}
		});

		bluetooth_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cleared before discovery starts so that a match from a previous search cannot
				// suppress NO_FOUND_DEVICE for this one.
				isFindDevice = false;
				doDiscovery();
				Intent searchIntent = new Intent(ManageDeviceActivity.this, SearchDeviceActivity.class);
				searchIntent.putExtra("fromWhere", fromWhere);
				startActivity(searchIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
				popupWindow.dismiss();

			}
		});

		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			// A background drawable is set because, on older platform versions, PopupWindow
			// ignores outside-touch and back-key dismissal without one.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(view);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popuStyle);
		}
		// rightBtn is used only to supply the window token. Gravity.BOTTOM with offsets 0,0 places
		// the popup at the bottom edge of the screen.
		popupWindow.showAtLocation((View) findViewById(R.id.rightBtn), Gravity.BOTTOM, 0, 0);
		popupWindow.update();

	}

	// 开始搜索
	private void doDiscovery() {
		// If we're already discovering, stop it
		if (BluetoothAdapterUtil.getInstance().isDiscovering())
			BluetoothAdapterUtil.getInstance().stopDiscovery();

		// Request discover from BluetoothAdapterUtil
		BluetoothAdapterUtil.getInstance().startDiscovery();
	}

	// The BroadcastReceiver that listens for discovered devices and
	// for the end of discovery
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Only ACTION_FOUND and ACTION_DISCOVERY_FINISHED are in the filter registered in
		// onCreate, so those are the two branches this registration delivers.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 判断广播消息的类型
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 只处理名称含 icook 的设备
				if (device.getName() != null && device.getName().indexOf("icook") != -1) {
					// The flag is set before discovery is stopped, so a discovery-finished event
					// that follows sends no NO_FOUND_DEVICE.
					isFindDevice = true;
					// 停止搜索
					if (BluetoothAdapterUtil.getInstance().isDiscovering())
						BluetoothAdapterUtil.getInstance().stopDiscovery();

					Intent mIntent = new Intent();
					mIntent.setAction("BLU_FOUND_DEVICE");
					mIntent.putExtra("deviceName", device.getName());
					sendBroadcast(mIntent);

					LogUtil.d(TAG, "=======device.getName()============>" + device.getName());

				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// 搜索结束
				if (!isFindDevice) {
					Intent mIntent = new Intent();
					mIntent.setAction("NO_FOUND_DEVICE");
					sendBroadcast(mIntent);
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// 配对改变

			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// 蓝牙开关改变
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops any discovery still running on the shared adapter helper before the receiver that
		// relays its results is removed.
		super.onDestroy();
		// 在onDestroy()中注销广播接收者，释放资源.
		// Make sure we're not doing discovery anymore
		if (BluetoothAdapterUtil.getInstance().isDiscovering())
			BluetoothAdapterUtil.getInstance().stopDiscovery();
		// 注销广播接收者
		// Unregister broadcast listeners
		unregisterReceiver(mReceiver);
	}

	/**
	 * Every message first dismisses the progress dialog opened by GetDeviceList.onPreExecute.
	 * Codes not listed in the switch still close the dialog but change no views.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtil.getInstance().cancelprogressDialog();

			switch (msg.what) {
			// Each error code below hides the list, shows the empty view and shows a matching
			// toast; only the success code goes through deviceInformation.
			case 100441:// 服务异常
				devices_content.setVisibility(View.GONE);
				no_device.setVisibility(View.VISIBLE);
				ViewUtil.showToast(mContext, R.string.service_exception);
				break;

			case 2015022680:// 获取设备列表成功
				deviceInformation();
				break;

			case 201502098:// 账号已注册
				devices_content.setVisibility(View.GONE);
				no_device.setVisibility(View.VISIBLE);
				ViewUtil.showToast(mContext, R.string.accout_isRegisted);
				break;
			case 2015022684:// 参数校验错误
				devices_content.setVisibility(View.GONE);
				no_device.setVisibility(View.VISIBLE);
				ViewUtil.showToast(mContext, R.string.verify_params_error);
				break;
			// This code shows the empty view without a toast, unlike the error codes.
			case 2015022682:// 没有设备
				no_device.setVisibility(View.VISIBLE);
				devices_content.setVisibility(View.GONE);

				break;
			}
		}
	}

	/**
	 * doInBackground only issues the request and always returns null, because the result comes
	 * back through myHandler. For that reason the progress dialog is closed in UIHandler, not in
	 * onPostExecute.
	 */
	class GetDeviceList extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.getInstance().showprogressDialog(mContext);
		}

		@Override
		protected String doInBackground(String... arg0) {
			VolleyManager.getInstance().getDeviceList(myHandler, userId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}

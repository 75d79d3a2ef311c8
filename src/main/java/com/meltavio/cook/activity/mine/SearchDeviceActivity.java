/*
 * Drives finding and binding one cooking device. A device code arrives either from the scanner
 * activity through onActivityResult or from a BLU_FOUND_DEVICE broadcast, and getDevice sends it
 * to VolleyManager on a worker thread. UIHandler then updates the prompt when the reply comes
 * back. The found device sits in the static BindNewDeviceActivity.newBindDevice, which the
 * receiver, onClick and the handler read, and which the handler also edits. Once the device has an
 * address, the re_discover button acts as a bind button that calls bindDevice.
 */
package com.meltavio.cook.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.mine.codescan.MipcaActivityCapture;
import com.meltavio.cook.bluetooth.BluetoothAdapterUtil;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.LogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.ixlerex.weican.R;
import com.umeng.analytics.MobclickAgent;

public class SearchDeviceActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "SearchDevice.class";
	private TextView head_title, search_message;
	private LinearLayout return_btn;
	private Button re_discover, cancel_discover, returnBtn;
	/**
	 * Built on the main thread when the activity is constructed, so replies handed to it by the
	 * worker threads in getDevice and bindDevice are dispatched on the UI thread.
	 */
	private UIHandler myHandler = new UIHandler();
	private String fromWhere;
	private Context mContext;
	/**
	 * Set from the scan_erwei extra; besides launching the scanner at once, it picks the title
	 * that onResume shows.
	 */
	private boolean isScan_erwei = false;
	/**
	 * Holds the last code passed to getDevice, so the worker thread can read it and the handler
	 * can test it when it gets 10050.
	 */
	private String newDeviceCode;
	/**
	 * 请求CODE
	 */
	private final static int SCANNING_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_device_layout);
		mContext = this;
		MyApplication.getInstance().addActivity(this);

		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(("fromWhere"))) {
			fromWhere = getIntent().getExtras().getString("fromWhere")
					.toString();
		}

		// With scan_erwei true the scanner opens at once. Its result returns in onActivityResult
		// under SCANNING_REQUEST_CODE.
		if (getIntent() != null && getIntent().getExtras() != null) {
			isScan_erwei = getIntent().getBooleanExtra("scan_erwei", false);
			if (isScan_erwei) {
				Intent intent = new Intent();
				intent.setClass(myActivity, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNING_REQUEST_CODE);
			}
		}

		init();
	}

	@Override
	public void initView() {
		return_btn = (LinearLayout) findViewById(R.id.return_btn_content);
		returnBtn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.bluetooth_search);
		search_message = (TextView) findViewById(R.id.search_message);
		re_discover = (Button) findViewById(R.id.re_discover);
		cancel_discover = (Button) findViewById(R.id.cancel_discover);
	}

	@Override
	public void bindEvent() {
		return_btn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		re_discover.setOnClickListener(this);
		cancel_discover.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The two return controls and cancel_discover all stop discovery, finish and slide out to
		// the right.
		case R.id.return_btn:
			BluetoothAdapterUtil.getInstance().stopDiscovery();
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			break;
		case R.id.return_btn_content:
			BluetoothAdapterUtil.getInstance().stopDiscovery();
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			break;
		// Binding is offered only after a lookup filled newBindDevice with a non-empty address;
		// otherwise the disable_bind toast is shown.
		case R.id.re_discover:
			if (!StringOperate
					.isEmpty(BindNewDeviceActivity.newBindDevice.address)) {
				bindDevice();
			} else {
				ViewUtil.showToast(myContext, R.string.disable_bind);
			}
			break;
		case R.id.cancel_discover:
			BluetoothAdapterUtil.getInstance().stopDiscovery();
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
			break;
		default:
			break;
		}
	}

	// 设备搜索结果广播接收
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a successful name lookup the prompt reads found + customName + "," + if_bind and
			// the bind button appears. The failure actions and get_device_ing hide the button.
			if (intent.getAction().equals("GET_DEVICE_BY_NAME_SUCCESSED")) {
				search_message.setText(""
						+ context.getResources()
								.getString(R.string.found).toString()
						+ BindNewDeviceActivity.newBindDevice.customName
						+ ","
						+ context.getResources()
								.getString(R.string.if_bind).toString());
				re_discover.setText(R.string.bind);
				re_discover.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("GET_DEVICE_BY_NAME_FAILED")) {
				re_discover.setVisibility(View.GONE);
				search_message.setText(R.string.no_found_device);
			} else if (intent.getAction().equals("NO_FOUND_DEVICE")) {
				re_discover.setVisibility(View.GONE);
				search_message.setText(R.string.no_found_device);
			} else if (intent.getAction().equals("get_device_ing")) {
				search_message.setText(R.string.request_device_ing);
				re_discover.setVisibility(View.GONE);
			} else if (intent.getAction().equals("BLU_FOUND_DEVICE")) {
				// A device found over Bluetooth goes through the same server lookup as a scanned
				// code, using its deviceName extra as the code.
				getDevice(intent.getStringExtra("deviceName"));
			}

		}
	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(mContext);
		super.onResume();
		if (isScan_erwei) {
			head_title.setText(R.string.scan_erweima);
		} else {
			head_title.setText(R.string.bluetooth_search);
		}
		// 注册广播接收
		IntentFilter infi = new IntentFilter();
		// Only these five actions reach mReceiver, so the strings must match the ones their
		// senders broadcast.
		infi.addAction("GET_DEVICE_BY_NAME_SUCCESSED");
		infi.addAction("GET_DEVICE_BY_NAME_FAILED");
		infi.addAction("NO_FOUND_DEVICE");
		infi.addAction("BLU_FOUND_DEVICE");
		infi.addAction("get_device_ing");
		registerReceiver(mReceiver, infi);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery is stopped here only when it is still running, for example after a finish that
		// did not stop it first.
		if (BluetoothAdapterUtil.getInstance().isDiscovering()) {
			BluetoothAdapterUtil.getInstance().stopDiscovery();
		}
		unregisterReceiver(mReceiver);
	}

	/**
	 * Needs a stored, non-empty UserId (else the to_login toast) and a network (else the
	 * network_exception toast). It then shows the progress dialog, which UIHandler cancels on any
	 * reply, and sends the bind request with newBindDevice's id from a worker thread.
	 */
	private void bindDevice() {
		final String userId = MySharedPreferences.getStringValue(mContext,
				"UserId").toString();
		try {
			if (userId != null && !StringOperate.isEmpty(userId)) {
				if (CommonUtil.isNetworkAvailable(mContext)) {
					DialogUtil.getInstance().showprogressDialog(mContext);
					new Thread(new Runnable() {

						@Override
						public void run() {
							VolleyManager.getInstance().requestBindDevice(
									myHandler, userId,
									BindNewDeviceActivity.newBindDevice.getId());
						}
					}).start();
				} else {
					ViewUtil.showToast(mContext, R.string.network_exception);
				}
			} else {
				ViewUtil.showToast(mContext, R.string.to_login);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String cookerMessage = bundle.getString("result");
				LogUtil.d(TAG, "cookerMessage=" + cookerMessage);
				// Example: a result of a*b*C123 splits into three parts and getDevice receives
				// C123. A result with no "*" or fewer than three parts is ignored and leaves the
				// prompt unchanged.
				if (cookerMessage.indexOf("*") != -1) {
					// 二维码内容以*分隔，第三段为设备编码
					String[] parts = cookerMessage.split("\\*");
					if (parts.length > 2) {
						getDevice(parts[2].trim());
					}
				}
			} else {
				// A cancelled or failed scan closes this screen as well as setting the prompt.
				search_message.setText(R.string.no_found_device);
				finish();
				overridePendingTransition(R.anim.activity_left_to_right_in,
						R.anim.activity_left_to_right_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据设备编码请求设备信息
	 */
	private void getDevice(String code) {
		// The field is set before the thread starts because the worker reads it.
		// request_device_ing stays until UIHandler replaces it; without a network nothing is sent
		// and get_device_failed is shown.
		newDeviceCode = code;
		search_message.setText(R.string.request_device_ing);
		try {
			if (CommonUtil.isNetworkAvailable(mContext)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						VolleyManager.getInstance().requestSearchDevice(
								myHandler, newDeviceCode);
					}
				}).start();
			} else {
				ViewUtil.showToast(mContext, R.string.netNotConnect);
				search_message.setText(R.string.get_device_failed);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			search_message.setText(R.string.get_device_failed);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the return buttons; every key returns true, so no key event falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BluetoothAdapterUtil.getInstance().stopDiscovery();
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in,
					R.anim.activity_left_to_right_out);
		}
		return true;
	}

	/**
	 * super.dispatchMessage runs first, then the progress dialog is cancelled whatever
	 * message.what holds; codes with no case only close the dialog.
	 */
	class UIHandler extends Handler {
		@Override
		public void dispatchMessage(Message message) {
			super.dispatchMessage(message);
			DialogUtil.getInstance().cancelprogressDialog();
			switch (message.what) {
			// On 10047 the cart cache is cleared and the device appended to Costants.deviceList
			// before switching to ManageDeviceActivity; a null newBindDevice leaves the screen as
			// it is.
			case 10047:
				if (GlobalVarUtil.ShoppingCart != null
						&& GlobalVarUtil.ShoppingCart.size() > 0) {
					GlobalVarUtil.ShoppingCart.clear();// 先清空缓存数据
				}
				if (BindNewDeviceActivity.newBindDevice != null) {
					Costants.deviceList.add(BindNewDeviceActivity.newBindDevice);
					search_message.setText(BindNewDeviceActivity.newBindDevice
							.getCustomName()
							+ "\n"
							+ BindNewDeviceActivity.newBindDevice.getAddress());
					ViewUtil.showToast(mContext, (String) message.obj);
					Intent mIntent = new Intent(SearchDeviceActivity.this,
							ManageDeviceActivity.class);
					SearchDeviceActivity.this.startActivity(mIntent);
					overridePendingTransition(R.anim.activity_left_to_right_in,
							R.anim.activity_left_to_right_out);
					finish();
				}
				break;
			case 10050:
				// Server text is shown only when a code was requested and the text is non-empty;
				// otherwise service_exception is shown.
				if (!StringOperate.isEmpty(newDeviceCode)
						&& !StringOperate.isEmpty((String) message.obj)) {
					ViewUtil.showToast(mContext, (String) message.obj);
				} else {
					ViewUtil.showToast(mContext, R.string.service_exception);
				}
				re_discover.setVisibility(View.GONE);
				search_message.setText(R.string.no_found_device);
				break;
			// Ends on ManageDeviceActivity like 10047 but adds nothing to the device list.
			case 100471:
				ViewUtil.showToast(mContext, R.string.device_had_bind);
				Intent mIntent = new Intent(SearchDeviceActivity.this,
						ManageDeviceActivity.class);
				SearchDeviceActivity.this.startActivity(mIntent);
				overridePendingTransition(R.anim.activity_left_to_right_in,
						R.anim.activity_left_to_right_out);
				finish();
				break;
			case 10048:
				ViewUtil.showToast(mContext, R.string.network_exception);
				break;
			// A device with no customName takes its code as the name, so the prompt shows the code
			// rather than an empty name.
			case 10049:
				if (StringOperate
						.isEmpty(BindNewDeviceActivity.newBindDevice.customName)) {
					BindNewDeviceActivity.newBindDevice.customName = BindNewDeviceActivity.newBindDevice.code;
				}
				search_message
						.setText(""
								+ mContext.getResources()
										.getString(R.string.found).toString()
								+ BindNewDeviceActivity.newBindDevice.customName
								+ ","
								+ mContext
										.getResources()
										.getString(R.string.if_bind));
				re_discover.setText(R.string.bind);
				re_discover.setVisibility(View.VISIBLE);
				break;
			case 100501:
				if (StringOperate.isEmpty((String) message.obj)) {
					ViewUtil.showToast(mContext, R.string.service_exception);
				} else {
					ViewUtil.showToast(mContext, (String) message.obj);
				}
				search_message.setText(R.string.get_device_failed);
				break;
			}
		}
	}
}

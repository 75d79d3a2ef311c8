/*
 * Offers two ways to add a device, QR scan or Bluetooth search, and both open
 * SearchDeviceActivity. While this screen is alive it runs Bluetooth discovery itself and reports
 * the results as app-wide broadcasts. onCreate reads the optional "fromWhere" extra and registers
 * mReceiver; onDestroy stops discovery and unregisters it. The search button clears isFindDevice
 * before starting discovery, and the receiver sets it on the first device whose name contains
 * "icook". The two header controls and the back key all return to ManageDeviceActivity when
 * fromWhere equals "ManagerDeviceActivity", otherwise to RequestDeviceActivity, and then finish.
 */
package com.meltavio.cook.activity.mine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.login.RequestDeviceActivity;
import com.meltavio.cook.bluetooth.BluetoothAdapterUtil;
import com.meltavio.cook.bluetooth.BluetoothUtil;
import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.util.LogUtil;
import com.ixlerex.weican.R;
import com.umeng.analytics.MobclickAgent;

public class BindNewDeviceActivity extends BaseActivity implements OnClickListener {
	private static String TAG = "BindNewDeviceActivity.class";
	private Context mContext;
	private LinearLayout return_btn;
	private Button returnBtn, scan_erweima, bluetooth_search;
	private TextView head_title;
	/**
	 * Static, so a single Device object is shared by every instance of this screen and can be
	 * reached from other classes without a reference to the activity.
	 */
	public  static Device newBindDevice=new Device();
	private String newDeviceCode;
	/**
	 * Stays null unless the launching intent carried a "fromWhere" extra; it decides which screen
	 * the back paths return to.
	 */
	private String fromWhere;
	/**
	 * Cleared before each search and set on the first name match; the discovery-finished branch
	 * reads it to decide whether to send NO_FOUND_DEVICE.
	 */
	private boolean isFindDevice = false;
	private boolean isCancel=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_new_device_layout);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		// If the extra is absent, fromWhere stays null, and the null check in every back path then
		// falls through to RequestDeviceActivity.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromWhere"))
			fromWhere = getIntent().getExtras().getString("fromWhere").toString();

		init();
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
		head_title.setText(R.string.bind_device);
		scan_erweima = (Button) findViewById(R.id.scan_erweima);
		bluetooth_search = (Button) findViewById(R.id.bluetooth_search);

		// Bluetooth is switched on here if it is off, so that the discovery started later from the
		// search button can run.
		if (!BluetoothUtil.isEnableBluetooth())
			BluetoothUtil.enableBluetooth();

	}

	@Override
	public void bindEvent() {
		return_btn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		scan_erweima.setOnClickListener(this);
		bluetooth_search.setOnClickListener(this);
	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(mContext);
		super.onResume();
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The same rule is repeated in the return_btn case and in onKeyDown: only the exact string
		// "ManagerDeviceActivity" leads to ManageDeviceActivity, and any other value or null leads
		// to RequestDeviceActivity.
		case R.id.return_btn_content:// 左上角返回键
			if (fromWhere != null && "ManagerDeviceActivity".equals(fromWhere)) {
				Intent reIntent = new Intent(this, ManageDeviceActivity.class);
				startActivity(reIntent);
				overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			} else {
				Intent intent = new Intent(this, RequestDeviceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			}
			finish();
			break;
		case R.id.return_btn:// 左上角返回键
			if (fromWhere != null && "ManagerDeviceActivity".equals(fromWhere)) {
				Intent reIntent = new Intent(this, ManageDeviceActivity.class);
				startActivity(reIntent);
				overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			} else {
				Intent intent = new Intent(this, RequestDeviceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			}
			finish();
			break;

		// The QR path passes scan_erwei=true and this class's simple name as fromWhere, whereas
		// the Bluetooth path below forwards the fromWhere this screen received.
		case R.id.scan_erweima:// 扫描二维码
			Intent searchIntent1 = new Intent(this, SearchDeviceActivity.class);
			searchIntent1.putExtra("scan_erwei", true);
			searchIntent1.putExtra("fromWhere", BindNewDeviceActivity.class.getSimpleName());
			startActivity(searchIntent1);
			overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			break;
		case R.id.bluetooth_search:// 蓝牙搜索
			// The flag is cleared so that a match from an earlier search cannot suppress
			// NO_FOUND_DEVICE for this one. Discovery starts before the search screen opens, and
			// because this activity is not finished it keeps receiving results underneath and
			// relays them.
			isFindDevice=false;
			doDiscovery();
			Intent searchIntent = new Intent(this, SearchDeviceActivity.class);
			searchIntent.putExtra("fromWhere", fromWhere);
			startActivity(searchIntent);
			overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			break;

		default:
			break;
		}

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
						// The flag is set before discovery is stopped, so a discovery-finished
						// event that follows sees a match and sends no NO_FOUND_DEVICE.
						isFindDevice = true;
						// 停止搜索
						if (BluetoothAdapterUtil.getInstance().isDiscovering())
							BluetoothAdapterUtil.getInstance().stopDiscovery();

						// Any receiver registered for this action string gets only the device name
						// as a String extra, not the BluetoothDevice itself.
						Intent mIntent = new Intent();
						mIntent.setAction("BLU_FOUND_DEVICE");
						mIntent.putExtra("deviceName", device.getName());
						sendBroadcast(mIntent);

						LogUtil.d(TAG, "=======device.getName()============>" + device.getName());

					}

				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					// 搜索结束
					if (!isFindDevice) {
						// This is reached only when discovery ended with no name containing
						// "icook". For example, if it found two unnamed devices and one named
						// "tv", isFindDevice stays false and this broadcast is sent.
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
			// Discovery runs through the shared BluetoothAdapterUtil singleton, so it is stopped
			// here; otherwise it would outlive this screen.
			super.onDestroy();
			// 在onDestroy()中注销广播接收者，释放资源.
			// Make sure we're not doing discovery anymore
			if (BluetoothAdapterUtil.getInstance().isDiscovering())
				BluetoothAdapterUtil.getInstance().stopDiscovery();
			// 注销广播接收者
			// Unregister broadcast listeners
			unregisterReceiver(mReceiver);
		}

		/***
		 * 点击返回键事件
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returns true for every key, so the back key's default handling is replaced by the
			// explicit navigation and finish below.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (fromWhere != null && "ManagerDeviceActivity".equals(fromWhere)) {
					Intent reIntent = new Intent(this, ManageDeviceActivity.class);
					startActivity(reIntent);
					overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
				} else {
					Intent intent = new Intent(this, RequestDeviceActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
				}
				finish();
			}
			return true;
		}
}

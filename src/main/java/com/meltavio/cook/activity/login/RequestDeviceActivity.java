/*
 * Shows the device-binding choices after registration and runs Bluetooth discovery for the search
 * screen it opens. onCreate builds the views through init, calls BluetoothUtil.enableBluetooth
 * when isEnableBluetooth reports false, and registers mReceiver for found-device and
 * discovery-finished events; onDestroy stops any scan and unregisters it. Choosing Bluetooth
 * search in the popup clears isFindDevice, restarts discovery and opens SearchDeviceActivity,
 * passing it no result; the receiver then re-sends the outcome as the app broadcasts
 * BLU_FOUND_DEVICE or NO_FOUND_DEVICE. The QR option opens the same screen with the scan_erwei
 * extra, and the request button opens ApplicationEquipment.
 */
package com.meltavio.cook.activity.login;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.mine.ApplicationEquipment;
import com.meltavio.cook.activity.mine.SearchDeviceActivity;
import com.meltavio.cook.bluetooth.BluetoothAdapterUtil;
import com.meltavio.cook.bluetooth.BluetoothUtil;
import com.meltavio.cook.util.LogUtil;
import com.ixlerex.weican.R;

/**
 * 绑定设备界面
 * <p>
 * Screen shown after registration that offers binding a device by QR scan or Bluetooth search.
 * Discovery runs here and its outcome is re-sent as app broadcasts.
 */
public class RequestDeviceActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "BindDeviceActivity";
	private Button purcase_bind, request_device;
	private Context mContext;
	private TextView head_title;
	protected LayoutInflater mInflater;
	private PopupWindow popupWindow;
	/**
	 * Sent as the fromWhere extra to SearchDeviceActivity and ApplicationEquipment when they are
	 * opened from here.
	 */
	private String fromWhere = "RequestDeviceActivity";
	private LinearLayout return_btn;
	private TextView right_btn;
	/**
	 * Cleared by the Bluetooth search button before each scan and set by the receiver on a match;
	 * read when discovery finishes to decide whether to report that nothing was found.
	 */
	private boolean isFindDevice = false;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Unnamed devices are skipped by the null check, and a device counts only if its
				// name contains "icook" anywhere, so a name like "my-icook" gives indexOf 3 and is
				// accepted.
				if (device.getName() != null && device.getName().indexOf("icook") != -1) {
					// Set before discovery is stopped so the discovery-finished branch does not
					// also report no device for this scan.
					isFindDevice = true;
					// 停止搜索
					if (BluetoothAdapterUtil.getInstance().isDiscovering()) {
						BluetoothAdapterUtil.getInstance().stopDiscovery();
					}
					Intent mIntent = new Intent();
					mIntent.setAction("BLU_FOUND_DEVICE");
					mIntent.putExtra("deviceName", device.getName());
					sendBroadcast(mIntent);
					LogUtil.d(TAG, "=======device.getName()============>" + device.getName());
					
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Reached when a scan ends with no accepted device; only then is NO_FOUND_DEVICE
				// broadcast.
				if (!isFindDevice) {
					Intent mIntent = new Intent();
					mIntent.setAction("NO_FOUND_DEVICE");
					sendBroadcast(mIntent);
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_device_layout);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		mInflater = LayoutInflater.from(mContext);
		init();
		if (!BluetoothUtil.isEnableBluetooth()) {
			BluetoothUtil.enableBluetooth();
		}
		//注册这个广播事件
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void initView() {
		return_btn = (LinearLayout) findViewById(R.id.return_btn_content);
		right_btn = (TextView) findViewById(R.id.rightBtn);
		right_btn.setText(R.string.tiao_guo);
		right_btn.setVisibility(View.VISIBLE);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.bind_device_title);
		purcase_bind = (Button) findViewById(R.id.purcase_bind);
		request_device = (Button) findViewById(R.id.request_device);
	}

	@Override
	public void bindEvent() {
		return_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		purcase_bind.setOnClickListener(this);
		request_device.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_content: // 返回主界面
			Intent reIntent = new Intent(this, MainActivity.class);
			// With CLEAR_TASK, MainActivity becomes the only activity in the new task, so back
			// from it does not return here.
			reIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // clear all previous activity
			startActivity(reIntent);
			finish();
			overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			finish();

			break;
		// The skip button takes the same path to MainActivity as the back button.
		case R.id.rightBtn: // 主界面
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // clear all previous activity
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			break;
		case R.id.purcase_bind: // 购买绑定 二维码POPUP
			showPopupWindow();
			break;
		case R.id.request_device:// 没有购买申请设备
			Intent requestIntent = new Intent(this, ApplicationEquipment.class);
			requestIntent.putExtra("fromWhere", fromWhere);
			startActivity(requestIntent);
			this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the QR-scan / Bluetooth-search / cancel menu by reusing the picture-menu layout,
	 * relabelling and restyling its first two buttons, and each choice dismisses the popup.
	 */
	private void showPopupWindow() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_pic_menu_dialog, null);

		Button scan_erweima = (Button) layout.findViewById(R.id.photographBtn);
		scan_erweima.setText(R.string.scan_erweima);
		scan_erweima.setBackgroundResource(R.drawable.blu_btn_selector);
		Button bluetooth_search = (Button) layout.findViewById(R.id.localPhotosBtn);
		bluetooth_search.setText(R.string.bluetooth_search);
		bluetooth_search.setBackgroundResource(R.drawable.green_bg_selector);
		
		Button bt_cancel = (Button) layout.findViewById(R.id.cancelBtn);
		scan_erweima.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(RequestDeviceActivity.this, SearchDeviceActivity.class);
				searchIntent.putExtra("scan_erwei", true);
				searchIntent.putExtra("fromWhere", fromWhere);
				startActivity(searchIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
				popupWindow.dismiss();
			}
		});
		bluetooth_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { //蓝牙搜索设备
				isFindDevice = false;
				doDiscovery();
				Intent searchIntent = new Intent(RequestDeviceActivity.this, SearchDeviceActivity.class);
				searchIntent.putExtra("fromWhere", fromWhere);
				startActivity(searchIntent);
				overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
				
				popupWindow.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The window and its settings are created on the first call only and reused on later
		// calls.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			// A non-null background together with outside touchability lets a tap outside the
			// popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(layout);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popuStyle);
		}

		// rightBtn only supplies the window to attach to; Gravity.BOTTOM places the popup at the
		// bottom edge with no offset.
		popupWindow.showAtLocation((View) findViewById(R.id.rightBtn), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	/**
	 * Restarts discovery: a scan already running is stopped first, so the new one begins fresh.
	 */
	private void doDiscovery() {
		// If we're already discovering, stop it
		if (BluetoothAdapterUtil.getInstance().isDiscovering()) {
			BluetoothAdapterUtil.getInstance().stopDiscovery();
		}

		// Request discover from BluetoothAdapter
		BluetoothAdapterUtil.getInstance().startDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any scan left running, since the receiver that reports its outcome is about to be
		// unregistered.
		if (BluetoothAdapterUtil.getInstance().isDiscovering()) {
			BluetoothAdapterUtil.getInstance().stopDiscovery();
		}
		this.unregisterReceiver(mReceiver);
	}

}

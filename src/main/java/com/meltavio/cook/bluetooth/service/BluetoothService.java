/*
 * Holds no state: each start looks up the remote device and hands it to the shared
 * BluetoothSocketUtil, whose threads do the connecting.
 */
package com.meltavio.cook.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;

import com.meltavio.cook.bluetooth.BluetoothSocketUtil;
import com.meltavio.cook.bluetooth.BluetoothUtil;

/**
 * 蓝牙连接服务：每次启动都向 BluetoothUtil.connectMacAddress 发起连接
 */
public class BluetoothService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// null means no client can bind; the service is driven only by start requests.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// getInstance 先取得适配器，连接线程要用
		BluetoothSocketUtil socketUtil = BluetoothSocketUtil.getInstance();
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BluetoothUtil.connectMacAddress);
		socketUtil.connect(device);
		// The system will not restart the service after killing the process, so no connect happens
		// without a new start.
		return START_NOT_STICKY;
	}
}

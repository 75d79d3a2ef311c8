/*
 * Holds one process-wide wrapper around the default BluetoothAdapter and guards each call against
 * a device with no adapter, where getDefaultAdapter returns null. The synchronized methods lock on
 * the single instance. The discovery methods call isDiscovering while holding that lock, which
 * works because Java locks are reentrant.
 */
package com.meltavio.cook.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * <h3>蓝牙适配器单例类</h3>
 * 封装了对蓝牙适配器的打开、开关、扫描、取消扫描等操作；<br>
 */

public class BluetoothAdapterUtil {

    private BluetoothAdapter mBTAdapter;

    private static BluetoothAdapterUtil mInstance;

    public static BluetoothAdapterUtil getInstance() {

        // Created on first use; the adapter is looked up once, in the constructor, and later calls
        // reuse it.
        if (mInstance == null) {
            mInstance = new BluetoothAdapterUtil();

        }
        return mInstance;

    }

    private BluetoothAdapterUtil() {

        this.mBTAdapter = BluetoothAdapter.getDefaultAdapter();

    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBTAdapter;
    }

    public synchronized boolean isEnabled() {
        boolean isEnabled = false;
        if (mBTAdapter != null)
            isEnabled = mBTAdapter.isEnabled();

        return isEnabled;
    }

    public synchronized void openBT() {
        if (mBTAdapter == null) {
            return;
        }
        // enable() only starts turning Bluetooth on, so isEnabled may still return false right
        // after this call.
        if (!mBTAdapter.isEnabled())
            mBTAdapter.enable();
    }

    public synchronized void closeBT() {
        if (mBTAdapter == null) {
            return;
        }
        if (mBTAdapter.isEnabled())
            mBTAdapter.disable();
    }

    public synchronized boolean isDiscovering() {
        boolean isDiscovering = false;
        if (mBTAdapter == null || !mBTAdapter.isEnabled()) {
            return isDiscovering;
        }
        isDiscovering = mBTAdapter.isDiscovering();
        return isDiscovering;
    }

    public synchronized void startDiscovery() {
        // Discovery starts only when the adapter exists, is on and is not already discovering.
        if (mBTAdapter == null || !mBTAdapter.isEnabled() || isDiscovering()) {
            return;
        }
        if (!isDiscovering())
            mBTAdapter.startDiscovery();
    }

    public synchronized void stopDiscovery() {
        if (mBTAdapter == null || !mBTAdapter.isEnabled()
                || !isDiscovering()) {
            return;
        }
        if (isDiscovering())
            mBTAdapter.cancelDiscovery();
    }

}

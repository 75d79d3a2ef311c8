/*
 * Lazily creates a single instance that wraps the default BluetoothAdapter captured at
 * construction. Its synchronized methods turn the adapter on or off and start or stop discovery.
 * Each method does nothing when there is no adapter or when the adapter is already in the
 * requested state.
 */
package com.meltavio.cook.bluetooth;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {

    /**
     * Captured once; it is null on a device without Bluetooth, and every method checks for that.
     */
    private BluetoothAdapter bluetoothAdapter;
    private static BluetoothUtils instance;

    public static BluetoothUtils getInstance() {
        if (instance == null) {
            instance = new BluetoothUtils();
        }
        return instance;
    }

    private BluetoothUtils() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public synchronized boolean isEnabled() {
        // A missing adapter counts as disabled.
        return bluetoothAdapter != null ? bluetoothAdapter.isEnabled() : false;
    }

    public synchronized void openBT() {
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
        }
    }

    public synchronized void closeBT() {
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
        }
    }

    /**
     * 正在搜索新设备
     *
     * @return
     */
    public synchronized boolean isDiscovering() {
        // An adapter that is off always reports false, without querying discovery.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // 正在搜索设备
            if (bluetoothAdapter.isDiscovering()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 搜索蓝牙设备
     */
    public synchronized void startDiscovery() {
        // Discovery starts only when the adapter is on and not already searching, so repeated
        // calls do not restart it.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // 未在搜索时开始搜索
            if (!bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.startDiscovery();
            }
        }
    }

    /**
     * 取消搜索蓝牙
     */
    public synchronized void stopDiscovery() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // 正在搜索设备
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        }
    }

}

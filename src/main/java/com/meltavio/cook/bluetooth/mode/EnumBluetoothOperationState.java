/*
 * Bluetooth operation states, stored elsewhere by ordinal, so constant order matters.
 */
package com.meltavio.cook.bluetooth.mode;

public enum EnumBluetoothOperationState {
	ConnectBluetooth,
	SendMenu
}

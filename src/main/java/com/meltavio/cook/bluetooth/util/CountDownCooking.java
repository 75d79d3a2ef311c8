/*
 * Countdown that resets BluetoothUtil's send and receive timestamps to now on every tick. When it
 * finishes, it sets the operation state back to ConnectBluetooth and resets both timestamps once
 * more.
 */
package com.meltavio.cook.bluetooth.util;

import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.bluetooth.BluetoothUtil;
import com.meltavio.cook.bluetooth.mode.EnumBluetoothOperationState;

import java.util.Date;

public class CountDownCooking extends CountDownTimer {
	 
	private TextView tv;
	private LinearLayout ll;
    public CountDownCooking(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
 
    @Override
    public void onFinish() {
    	// The state is kept as an int ordinal, so this value depends on the enum's constant order.
    	BluetoothUtil.current_bluetooth_operation_state = EnumBluetoothOperationState.ConnectBluetooth.ordinal();
    	BluetoothUtil.sendMessageTime = new Date();
		BluetoothUtil.receiveMessageTime = new Date();
		 System.out.println("计时器完成");
    }
 
    @Override
    public void onTick(long millisUntilFinished) {	
    	// Resetting both times each tick keeps them equal to the current time while the countdown
    	// runs.
    	BluetoothUtil.sendMessageTime = new Date();
		BluetoothUtil.receiveMessageTime = new Date();
		System.out.println("计时器间歇");
    }
 
}

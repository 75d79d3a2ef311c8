/*
 * Countdown used as a connection timeout. When it finishes, it wakes one thread waiting on the
 * monitor of the BluetoothSocketUtil connect thread; the ticks do nothing.
 */
package com.meltavio.cook.bluetooth.util;

import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.bluetooth.BluetoothSocketUtil;

public class CountDownConnecting extends CountDownTimer {
	 
	private TextView tv;
	private LinearLayout ll;
    public CountDownConnecting(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
 
    @Override
    public void onFinish() {
    	
    	// notify needs the object's monitor held, hence the synchronized block; with no connect
    	// thread there is nothing to wake.
    	if(BluetoothSocketUtil.getInstance().mConnectThread != null ){
	    	synchronized (BluetoothSocketUtil.getInstance().mConnectThread) {
	    		BluetoothSocketUtil.getInstance().mConnectThread.notify(); 
	    	}
    	}
    }
 
    @Override
    public void onTick(long millisUntilFinished) {
    }
 
}

/*
 * Runs a connection watchdog on one shared Timer. startTimer schedules a task every 2000 ms that
 * compares BluetoothUtil's last receive and send times and either marks the socket disconnected
 * or, while the operation state is ConnectBluetooth, sends a get-state command frame built by
 * TransProtocalUtil. getIntance resets both timestamps to now, so a timer fetched before starting
 * does not treat an old gap as a timeout. stopTimer cancels the task so that startTimer can
 * schedule a fresh one.
 */
package com.meltavio.cook.bluetooth.util;

import com.meltavio.cook.bluetooth.BluetoothSocketUtil;
import com.meltavio.cook.bluetooth.BluetoothUtil;
import com.meltavio.cook.bluetooth.mode.EnumBluetoothOperationState;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * <p>
 * Description: 对方状态查询计时器，状态查询指令为"01"
 * </p>
 *
 */
public class StateTimer extends Timer {
	private static StateTimer mTimer = new StateTimer();
	// 创建定时器任务
	private static TimerTask mTimerTask = null;
	// 延迟多久执行
	private static int delay = 0;
	// 每隔多久执行一次
	private static int period = 2000;// 毫秒为单位

	public boolean isPause = false;
	public boolean isRun = false;
	private boolean isStop = true;

	private StateTimer() {

	}

	public static StateTimer getIntance() {
		if (mTimer == null) {
			mTimer = new StateTimer();
		}
		// 重置收发时间，避免一开始就判定为超时
		BluetoothUtil.sendMessageTime = new Date();
		BluetoothUtil.receiveMessageTime = new Date();
		return mTimer;
	}

	public void startTimer() {
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					isRun = true;
					long rSec = BluetoothUtil.receiveMessageTime.getTime();
					long sSec = BluetoothUtil.sendMessageTime.getTime();
					long differ = rSec - sSec;

					System.out.println("Blue rSec=" + rSec);
					System.out.println("Blue sSec=" + sSec);
					System.out.println("blue test differ=" + differ);
					// A gap of more than 5000 ms in either direction counts as lost contact; for
					// example, a receive time of 10000 against a send time of 3000 gives a
					// difference of 7000.
					if (Math.abs(differ) > 5 * 1000) {
						System.out.println(" connect 超时重连");
						BluetoothSocketUtil.setState(BluetoothSocketUtil.STATE_DISCONNECT);
					} else {
						if (BluetoothUtil.current_bluetooth_operation_state == EnumBluetoothOperationState.ConnectBluetooth
								.ordinal()) {
							String content = TransProtocalUtil
									.commandTransFrame(TransProtocalUtil.V1_COMMAND_GET_STATE, "");
							BluetoothSocketUtil.getInstance().sendMessage(content);
						}

					}

				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			// isRun turns true only once the task has run and stopTimer clears it. A cancelled
			// TimerTask cannot be scheduled again, which is why stopTimer nulls it and the next
			// call builds a new one.
			if (mTimer.isRun == false) {
				mTimer.schedule(mTimerTask, delay, period);
			}
		}
	}

	public void stopTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
			isRun = false;
		}
	}

}

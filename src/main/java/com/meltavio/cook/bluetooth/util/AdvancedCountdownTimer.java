/*
 * Counts down on a main-thread Handler: start fixes an end time on the elapsed-realtime clock and
 * posts a tick. Each tick recomputes the time left from that end time, so late messages add no
 * drift. Ticks come every countDownInterval, or sooner for the last stretch, until onFinish runs.
 */
package com.meltavio.cook.bluetooth.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时，回调在主线程；onTick 另给出已过去的百分比
 */
public abstract class AdvancedCountdownTimer {
	private static final int MSG_TICK = 1;

	private final long millisInFuture;
	private final long countDownInterval;
	private long stopTime;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			long left = stopTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				onFinish();
				return;
			}
			// With millisInFuture 10000 and 2500 left, percent is 7500 * 100 / 10000 = 75; a
			// millisInFuture of 0 never gets here, as left is already at most 0.
			onTick(left, (int) ((millisInFuture - left) * 100 / millisInFuture));
			sendEmptyMessageDelayed(MSG_TICK, Math.min(left, countDownInterval));
		}
	};

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public synchronized AdvancedCountdownTimer start() {
		// Clearing pending ticks first lets start act as a restart without a second chain of
		// ticks.
		handler.removeMessages(MSG_TICK);
		stopTime = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendEmptyMessage(MSG_TICK);
		return this;
	}

	/**
	 * 取消后不再回调 onTick/onFinish
	 */
	public synchronized void cancel() {
		handler.removeMessages(MSG_TICK);
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();
}

/*
 * Runs on the Timer's thread, so it touches no views and only sends empty message 1 to the detail
 * screen's handler.
 */
package unnamed;

import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;

import java.util.TimerTask;

/**
 * 每秒一次：让详情页的 handler 在主线程把支付倒计时减一秒
 */
public class CountdownTask extends TimerTask {
	private final MyOrderDetailActivity2 activity;

	public CountdownTask(MyOrderDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MyOrderDetailActivity2.getHandler(activity).sendEmptyMessage(1);
	}
}

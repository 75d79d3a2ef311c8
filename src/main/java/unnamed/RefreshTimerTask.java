/*
 * Timer callback that only sends message 1 to the adapter's handler. The countdown work runs there
 * on the main looper, not on the Timer thread.
 */
package unnamed;

import com.meltavio.cook.adapter.OrderAdapter2;

import java.util.TimerTask;

/**
 * 每秒一次：通知适配器的 handler 在主线程刷新支付倒计时
 */
public class RefreshTimerTask extends TimerTask {
	private final OrderAdapter2 adapter;

	public RefreshTimerTask(OrderAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		OrderAdapter2.getHandler(adapter).sendEmptyMessage(1);
	}
}

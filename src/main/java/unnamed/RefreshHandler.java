/*
 * Runs on the main looper. Each message ticks every unpaid order's remaining seconds down by one,
 * then redraws the adapter if any unpaid order exists.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltavio.cook.adapter.OrderAdapter2;
import com.meltavio.cook.mode.Order;

/**
 * 主线程里把待付款订单的剩余秒数减一；有待付款订单时重绘列表
 */
public class RefreshHandler extends Handler {
	private final OrderAdapter2 adapter;

	public RefreshHandler(OrderAdapter2 adapter) {
		super(Looper.getMainLooper());
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null list means no orders have been given yet, so the tick does nothing.
		if (adapter.orderList == null) {
			return;
		}
		boolean unpaid = false;
		for (Order order : adapter.orderList) {
			// The status is matched by its exact text, and other statuses are left untouched.
			if ("待付款".equals(order.getStatusStr())) {
				unpaid = true;
				// The count floors at zero, so 1 goes to 0 and then stays at 0.
				if (order.getRemindTime() > 0) {
					order.setRemindTime(order.getRemindTime() - 1);
				}
			}
		}
		// The list still redraws every tick while an unpaid order sits at zero.
		if (unpaid) {
			adapter.notifyDataSetChanged();
		}
	}
}

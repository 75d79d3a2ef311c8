/*
 * Continue-pay button: it reads the order at its row and starts the order detail screen. It passes
 * the order ID, the order's remind time, and the list screen's simple class name as fromWhere, so
 * the detail screen can tell where it was opened from.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.adapter.OrderAdapter2;
import com.meltavio.cook.mode.Order;

/**
 * “继续支付”按钮：打开订单详情，在那里带着配送信息去支付
 */
public class ContinuePayClickListener implements View.OnClickListener {
	private final OrderAdapter2 adapter;
	private final int position;

	public ContinuePayClickListener(OrderAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Order order = adapter.orderList.get(position);
		Intent intent = new Intent(adapter.mContext, MyOrderDetailActivity2.class);
		intent.putExtra("orderId", order.getId());
		intent.putExtra("remindTime", order.getRemindTime());
		intent.putExtra("fromWhere", MyOrderActivity2.class.getSimpleName());
		adapter.mContext.startActivity(intent);
	}
}

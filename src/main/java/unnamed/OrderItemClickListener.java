/*
 * Opens the detail screen for a tapped Order. It passes the order's ID, its remaining payment
 * time, and this list's simple class name as fromWhere.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.mode.Order;

/**
 * 订单列表点击：打开该订单的详情（带支付倒计时）；点到列表头尾时不处理
 */
public class OrderItemClickListener implements AdapterView.OnItemClickListener {
	private final MyOrderActivity2 activity;

	public OrderItemClickListener(MyOrderActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// instanceof is also false for a null item, so null items are skipped too.
		if (!(item instanceof Order)) {
			return;
		}
		Order order = (Order) item;
		Intent intent = new Intent(activity, MyOrderDetailActivity2.class);
		intent.putExtra("orderId", order.getId());
		// RefreshHandler decrements each order's remindTime every tick, so the value passed here
		// is the current remaining time, not the one first loaded.
		intent.putExtra("remindTime", order.getRemindTime());
		intent.putExtra("fromWhere", MyOrderActivity2.class.getSimpleName());
		activity.startActivity(intent);
	}
}

/*
 * Click handler that looks up the order at its fixed row position and opens the ordering page that
 * matches that order's cooked flag.
 */
package unnamed;

import android.view.View;

import com.meltavio.cook.adapter.OrderAdapter2;

/**
 * “另下一单”按钮：按订单是熟餐还是生餐打开对应的点餐页面
 */
public class ClosedReorderClickListener implements View.OnClickListener {
	private final OrderAdapter2 adapter;
	private final int position;

	public ClosedReorderClickListener(OrderAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position is captured when the listener is created, so it must still index the same
		// order when the click arrives.
		OrderAdapter2.openTargetActivity(adapter, adapter.orderList.get(position).cooked);
	}
}

/*
 * Click listener made per row of OrderAdapter2: it keeps the row position and, on click, passes
 * that order from orderList to showDeliveryDialog.
 */
package unnamed;

import android.view.View;

import com.meltavio.cook.adapter.OrderAdapter2;

/**
 * “电话催单”按钮：显示配送员姓名和电话
 */
public class UrgeOrderClickListener implements View.OnClickListener {
	private final OrderAdapter2 adapter;
	private final int position;

	public UrgeOrderClickListener(OrderAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The order is looked up at click time, so orderList must still hold an entry at this
		// position.
		OrderAdapter2.showDeliveryDialog(adapter, adapter.orderList.get(position));
	}
}

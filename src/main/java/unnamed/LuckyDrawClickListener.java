/*
 * Draw button on an order row. It builds a fresh holder that carries only the clicked button,
 * disables that button, and then starts the draw for the order at that row. The reply handlers
 * re-enable the button through this holder after a failure.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.meltavio.cook.adapter.OrderAdapter2;

/**
 * “抽奖”按钮：按钮先置为不可用，防止重复提交，再发起抽奖
 */
public class LuckyDrawClickListener implements View.OnClickListener {
	private final OrderAdapter2 adapter;
	private final int position;

	public LuckyDrawClickListener(OrderAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		OrderAdapter2.ViewHolder holder = new OrderAdapter2.ViewHolder();
		holder.status_btn = (Button) v;
		v.setEnabled(false);
		adapter.toChouJiang(adapter.orderList.get(position), holder);
	}
}

/*
 * Reuses the closed-order reorder behaviour unchanged, passing the adapter and row position
 * straight to the parent.
 */
package unnamed;

import com.meltavio.cook.adapter.OrderAdapter2;

/**
 * 已取消订单的“另下一单”按钮，与已关闭订单相同
 */
public class CancelledReorderClickListener extends ClosedReorderClickListener {

	public CancelledReorderClickListener(OrderAdapter2 adapter, int position) {
		super(adapter, position);
	}
}

/*
 * Subclass of ClosedReorderClickListener that passes the adapter and row position through
 * unchanged.
 */
package unnamed;

import com.meltavio.cook.adapter.OrderAdapter2;

/**
 * 退款已受理订单的“另下一单”按钮，与已关闭订单相同
 */
public class RefundAcceptedReorderClickListener extends ClosedReorderClickListener {

	public RefundAcceptedReorderClickListener(OrderAdapter2 adapter, int position) {
		super(adapter, position);
	}
}

/*
 * Inherits the arrived-order cook button behaviour unchanged; only the adapter is passed to the
 * parent.
 */
package unnamed;

import com.meltavio.cook.adapter.OrderAdapter2;

/**
 * 已完成订单的“智能烹饪”按钮，与已到货订单相同
 */
public class FinishedCookClickListener extends ArrivedCookClickListener {

	public FinishedCookClickListener(OrderAdapter2 adapter) {
		super(adapter);
	}
}

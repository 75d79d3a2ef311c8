/*
 * Button for an order whose draw is already used. Clicking only shows a toast saying so, using the
 * adapter's context; the row position is ignored.
 */
package unnamed;

import android.view.View;

import com.meltavio.cook.adapter.OrderAdapter2;
import com.meltavio.cook.util.ViewUtil;

/**
 * “已抽券”按钮：该订单的抽奖机会已用过
 */
public class DrawnCouponClickListener implements View.OnClickListener {
	private final OrderAdapter2 adapter;

	public DrawnCouponClickListener(OrderAdapter2 adapter, int position) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		ViewUtil.showToast(adapter.mContext, "该订单已抽过奖");
	}
}

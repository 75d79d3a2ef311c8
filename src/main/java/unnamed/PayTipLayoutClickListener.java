/*
 * Click handler for the tip layout that calls the activity's backToMyOrders and does nothing else.
 */
package unnamed;

import android.view.View;

import com.meltavio.cook.activity.myorders.OrderPayResultActivity;

/**
 * 首次支付成功的提示层：点击后去我的订单
 */
public class PayTipLayoutClickListener implements View.OnClickListener {
	private final OrderPayResultActivity activity;

	public PayTipLayoutClickListener(OrderPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		OrderPayResultActivity.backToMyOrders(activity);
	}
}

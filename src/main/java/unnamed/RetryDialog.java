/*
 * The yes action depends on which constructor built the dialog. For the detail page it shows
 * progress and asks VolleyManager for share content through the page's handler. For the pay result
 * page it runs OrderCheckTask.
 */
package unnamed;

import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.myorders.OrderPayResultActivity;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.view.diaglog.SelectMessageDialog;

/**
 * 无网络时的“是否重试”：详情页重新获取分享内容，支付结果页重新去查看订单
 */
public class RetryDialog extends SelectMessageDialog {
	/**
	 * Exactly one of these is set, by whichever constructor ran.
	 */
	private MyOrderDetailActivity2 detailActivity;
	private OrderPayResultActivity resultActivity;

	public RetryDialog(MyOrderDetailActivity2 activity) {
		this.detailActivity = activity;
	}

	public RetryDialog(OrderPayResultActivity activity) {
		this.resultActivity = activity;
	}

	@Override
	public void yesOnClickListener() {
		// The detail page is checked first, and otherwise resultActivity is taken as the one set.
		if (detailActivity != null) {
			DialogUtil.getInstance().showprogressDialog(MyOrderDetailActivity2.getContext(detailActivity));
			VolleyManager.getInstance().getShareContent(MyOrderDetailActivity2.getHandler(detailActivity));
		} else {
			new OrderCheckTask(resultActivity).execute(new String[0]);
		}
	}

	@Override
	public void noOnClickListener() {
	}
}

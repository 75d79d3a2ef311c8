/*
 * Main-looper handler for the pay result reply. It hides the progress view for any message, then
 * stores the OrderDetail and refreshes the page, or toasts the message text.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.meltavio.cook.activity.myorders.OrderPayResultActivity;
import com.meltavio.cook.mode.OrderDetail;
import com.meltavio.cook.util.ViewUtil;

/**
 * 支付结果的回复（VolleyManager.getPayResultCon）：存下订单详情并刷新页面
 */
public class PayResultHandler extends Handler {
	private final OrderPayResultActivity activity;

	public PayResultHandler(OrderPayResultActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Hidden for every message code, so the spinner also stops on unknown codes.
		OrderPayResultActivity.getProgressView(activity).setVisibility(View.GONE);
		if (msg.what == 20160320) {
			// This is a static field, so every OrderPayResultActivity instance reads this same
			// detail.
			OrderPayResultActivity.orderDetail = (OrderDetail) msg.obj;
			OrderPayResultActivity.refreshOrderView(activity);
		} else if (msg.what == 20160321) {
			// String.valueOf shows a null obj as the text null.
			ViewUtil.showToast(OrderPayResultActivity.getActivityContext(activity), String.valueOf(msg.obj));
		}
	}
}

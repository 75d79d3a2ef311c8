/*
 * Error callback shared by the three screens that can start a draw: the order list, the order
 * detail and the payment result. Each constructor sets only its own fields, and the payment result
 * field is checked first. The payment result screen hides its own progress view, while the other
 * two cancel the shared progress dialog. Only the list case holds a button to re-enable, because
 * only that case sets a holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.myorders.OrderPayResultActivity;
import com.meltavio.cook.adapter.OrderAdapter2;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.ViewUtil;

/**
 * 抽奖请求失败：关闭等待状态，恢复抽奖按钮并提示
 */
public class LuckyErrorListener implements Response.ErrorListener {
	private OrderAdapter2 adapter;
	private OrderAdapter2.ViewHolder holder;
	private MyOrderDetailActivity2 detailActivity;
	private OrderPayResultActivity resultActivity;

	public LuckyErrorListener(OrderAdapter2 adapter, OrderAdapter2.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	public LuckyErrorListener(MyOrderDetailActivity2 activity) {
		this.detailActivity = activity;
	}

	public LuckyErrorListener(OrderPayResultActivity activity) {
		this.resultActivity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Context context;
		if (resultActivity != null) {
			context = OrderPayResultActivity.getActivityContext(resultActivity);
			OrderPayResultActivity.getProgressView(resultActivity).setVisibility(View.GONE);
		} else {
			DialogUtil.getInstance().cancelprogressDialog();
			context = adapter != null ? adapter.mContext : MyOrderDetailActivity2.getContext(detailActivity);
			if (holder != null) {
				holder.status_btn.setEnabled(true);
			}
		}
		// Every branch shows the same toast, using the context chosen above.
		ViewUtil.showToast(context, "网络不给力，请重试");
	}
}

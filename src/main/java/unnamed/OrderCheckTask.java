/*
 * An AsyncTask that reads the order ID in doInBackground. On the UI thread it then starts
 * MyOrderDetailActivity2 with that ID, putting this page's simple class name under fromWhere.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.myorders.OrderPayResultActivity;

/**
 * “查看订单”：取得本次支付的订单 ID 后打开订单详情
 */
public class OrderCheckTask extends AsyncTask<String, Void, String> {
	private final OrderPayResultActivity activity;

	public OrderCheckTask(OrderPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		// The String params passed to execute are ignored, so RetryDialog's empty array is enough.
		return OrderPayResultActivity.getOrderId(activity);
	}

	@Override
	protected void onPostExecute(String orderId) {
		Context context = OrderPayResultActivity.getActivityContext(activity);
		Intent intent = new Intent(context, MyOrderDetailActivity2.class);
		// The ID is passed as it is, and nothing here checks it for null or empty.
		intent.putExtra("orderId", orderId);
		intent.putExtra("fromWhere", OrderPayResultActivity.class.getSimpleName());
		context.startActivity(intent);
	}
}

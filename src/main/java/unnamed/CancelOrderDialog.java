/*
 * Confirm dialog for cancelling an order from either the detail screen or the pay-result screen.
 * The constructor used decides which screen is set, and so which branch runs after success.
 * showDialogForOrder stores the context that the later steps use. Confirming reads the order
 * number, shows progress and starts a thread running run(). run() calls the cancel API
 * synchronously, parses the body and posts the outcome back to the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.myorders.OrderPayResultActivity;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.RetrofitUtils;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.diaglog.SelectMessageDialog;

import java.util.Scanner;

import org.json.JSONObject;

import retrofit.client.Response;

/**
 * 取消订单的确认：确定后在后台线程提交取消；成功时广播 "CANCEL_ORDER_SUCCESSED"，详情页重新加载，
 * 支付结果页回到订单列表
 */
public class CancelOrderDialog extends SelectMessageDialog implements Runnable {
	private MyOrderDetailActivity2 detailActivity;
	private OrderPayResultActivity resultActivity;
	private Context context;
	private String orderNo;

	public CancelOrderDialog(MyOrderDetailActivity2 activity) {
		this.detailActivity = activity;
	}

	public CancelOrderDialog(OrderPayResultActivity activity) {
		this.resultActivity = activity;
	}

	public void showDialogForOrder(Context context, String title, String msg, boolean cancelable) {
		this.context = context;
		showDialog(context, title, msg, cancelable);
	}

	@Override
	public void yesOnClickListener() {
		// The order number is read when the user confirms, not when the dialog opens.
		orderNo = detailActivity != null ? detailActivity.orderDetail.getOrderNo()
				: OrderPayResultActivity.getOrderNo(resultActivity);
		DialogUtil.getInstance().showprogressDialog(context);
		new Thread(this).start();
	}

	@Override
	public void noOnClickListener() {
	}

	@Override
	public void run() {
		boolean ok = false;
		String msg;
		try {
			Response response = RetrofitUtils.createApiForJson().cancelOrder(orderNo);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body. An empty body makes next() throw, which lands in the catch.
			JSONObject object = new JSONObject(new Scanner(response.getBody().in(), "UTF-8").useDelimiter("\\A").next());
			// A code of 0 means the order was cancelled; the msg text is shown either way.
			ok = object.getInt("code") == 0;
			msg = object.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether network, parsing or a missing code, leaves ok false and shows
			// the retry text.
			msg = "网络不给力，请重试";
		}
		final boolean cancelled = ok;
		final String text = msg;
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				// On both outcomes the progress dialog closes and the toast shows. Only success
				// goes on to broadcast and then reload or leave.
				DialogUtil.getInstance().cancelprogressDialog();
				ViewUtil.showToast(context, text);
				if (!cancelled) {
					return;
				}
				// setPackage limits delivery to receivers in this app.
				context.sendBroadcast(new Intent("CANCEL_ORDER_SUCCESSED").setPackage(context.getPackageName()));
				if (detailActivity != null) {
					MyOrderDetailActivity2.reloadOrderDetail(detailActivity);
				} else {
					OrderPayResultActivity.backToMyOrders(resultActivity);
				}
			}
		});
	}
}

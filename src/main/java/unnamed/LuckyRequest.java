/*
 * Volley string request for a draw. Its form fields are collected once, in the constructor for the
 * calling screen, and getParams returns them unchanged. The list version sends only the stored
 * user ID, and the detail version adds its order ID. The payment result version adds the order ID
 * and order number when order info is given.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.myorders.OrderPayResultActivity;
import com.meltavio.cook.adapter.OrderAdapter2;
import com.meltavio.cook.mode.OrderInfo;
import com.meltavio.cook.util.MySharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽奖请求：提交用户 ID，能取到时再带上订单 ID 和订单号（订单列表里没有订单时由服务器取该用户第一个可抽奖的订单）
 */
public class LuckyRequest extends StringRequest {
	/**
	 * One map per request, filled at construction; getParams returns this same instance every
	 * time.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public LuckyRequest(OrderAdapter2 adapter, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		put("userId", MySharedPreferences.getStringValue(adapter.mContext, "UserId"));
	}

	public LuckyRequest(MyOrderDetailActivity2 activity, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		put("userId", MyOrderDetailActivity2.getUserId(activity));
		put("orderId", MyOrderDetailActivity2.getOrderId(activity));
	}

	public LuckyRequest(OrderPayResultActivity activity, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, OrderInfo info) {
		super(method, url, listener, errorListener);
		put("userId", MySharedPreferences.getStringValue(OrderPayResultActivity.getActivityContext(activity), "UserId"));
		if (info != null) {
			put("orderId", info.getOrderId());
			put("orderNo", info.getOrderNo());
		}
	}

	/**
	 * Null values are dropped, so a missing ID leaves that field out of the body. For example,
	 * info with a null order number sends only userId and orderId.
	 */
	private void put(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}

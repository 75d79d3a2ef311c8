/*
 * Volley request whose form body holds only the order ID. The ID is taken from either refund page
 * when the request is built.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.activity.myorders.MobilePayOrderCacel;
import com.meltavio.cook.activity.myorders.TuiKuangActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 退款信息请求：提交订单 ID
 */
public class RefundInfoRequest extends StringRequest {
	private final String orderId;

	public RefundInfoRequest(MobilePayOrderCacel activity, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// The ID is read once here, so a later change on the page does not reach this request.
		this.orderId = MobilePayOrderCacel.getOrderId(activity);
	}

	public RefundInfoRequest(TuiKuangActivity activity, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.orderId = TuiKuangActivity.getOrderId(activity);
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// A null ID is sent as an empty value rather than being put into the map as null.
		map.put("orderId", orderId == null ? "" : orderId);
		return map;
	}
}

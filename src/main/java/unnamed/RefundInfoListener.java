/*
 * Parses the refund reply for MobilePayOrderCacel. The dialog closes first. Code 0 passes the
 * whole object to setRefundInfo, and any other code toasts msg.
 */
package unnamed;

import com.android.volley.Response;
import com.meltavio.cook.activity.myorders.MobilePayOrderCacel;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.ViewUtil;

import org.json.JSONObject;

/**
 * 申请退款页的退款信息回复：成功时显示退款进度，否则提示服务器的说明
 */
public class RefundInfoListener implements Response.Listener<String> {
	private final MobilePayOrderCacel activity;

	public RefundInfoListener(MobilePayOrderCacel activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		DialogUtil.getInstance().cancelprogressDialog();
		try {
			// Bad JSON or a missing code key is caught and only logged, so the page gets neither
			// data nor a toast.
			JSONObject object = new JSONObject(response);
			if (object.getInt("code") == 0) {
				MobilePayOrderCacel.setRefundInfo(activity, object);
			} else {
				ViewUtil.showToast(activity, object.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

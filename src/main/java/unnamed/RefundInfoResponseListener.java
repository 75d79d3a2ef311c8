/*
 * Parses the refund reply for TuiKuangActivity. Code 0 passes the object to applyRefundInfo, and
 * any other code toasts msg.
 */
package unnamed;

import com.android.volley.Response;
import com.meltavio.cook.activity.myorders.TuiKuangActivity;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.ViewUtil;

import org.json.JSONObject;

/**
 * 退款详情页的回复：成功时显示退款进度和金额，否则提示服务器的说明
 */
public class RefundInfoResponseListener implements Response.Listener<String> {
	private final TuiKuangActivity activity;

	public RefundInfoResponseListener(TuiKuangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		// Dismissed before parsing, so it closes even when the body is not JSON or lacks code.
		DialogUtil.getInstance().cancelprogressDialog();
		try {
			JSONObject object = new JSONObject(response);
			if (object.getInt("code") == 0) {
				TuiKuangActivity.applyRefundInfo(activity, object);
			} else {
				ViewUtil.showToast(activity, object.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

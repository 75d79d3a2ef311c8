/*
 * Volley error callback shared by two refund pages. Each constructor keeps the page only as a
 * Context. A failure closes the progress dialog and toasts a network message.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltavio.cook.activity.myorders.MobilePayOrderCacel;
import com.meltavio.cook.activity.myorders.TuiKuangActivity;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.ViewUtil;

/**
 * 退款信息请求失败：关闭等待框并提示
 */
public class RefundInfoErrorListener implements Response.ErrorListener {
	/**
	 * Held as a plain Context so one class can serve both activity types.
	 */
	private final Context context;

	public RefundInfoErrorListener(MobilePayOrderCacel activity) {
		this.context = activity;
	}

	public RefundInfoErrorListener(TuiKuangActivity activity) {
		this.context = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DialogUtil.getInstance().cancelprogressDialog();
		ViewUtil.showToast(context, "网络不给力，请重试");
	}
}

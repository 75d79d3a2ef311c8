/*
 * Failure callback for the message-list request. It toasts a network message and tells the
 * activity that loading is done.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltavio.cook.activity.mine.MyMessageActivity;
import com.meltavio.cook.util.ViewUtil;

/**
 * 推送消息列表请求失败：提示并结束列表的加载状态
 */
public class MessagesErrorListener implements Response.ErrorListener {
	private final MyMessageActivity activity;

	public MessagesErrorListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ViewUtil.showToast(activity, "网络不给力，请重试");
		// Without this call the page would stay in its loading state after a failed request.
		activity.onLoadFinish();
	}
}

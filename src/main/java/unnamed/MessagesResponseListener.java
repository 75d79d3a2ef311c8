/*
 * Parses the JSON reply. Code 0 shows the content layout and hands the object to the activity for
 * parsing. Any other code toasts the msg text. Loading always ends.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.meltavio.cook.activity.mine.MyMessageActivity;
import com.meltavio.cook.util.ViewUtil;

import org.json.JSONObject;

/**
 * 推送消息列表的回复：成功时解析并显示，否则提示服务器的说明；最后结束列表的加载状态
 */
public class MessagesResponseListener implements Response.Listener<String> {
	private final MyMessageActivity activity;

	public MessagesResponseListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			// A malformed body or a missing code key throws JSONException. It is caught below and
			// only logged.
			JSONObject object = new JSONObject(response);
			if (object.getInt("code") == 0) {
				MyMessageActivity.getContentLayout(activity).setVisibility(View.VISIBLE);
				MyMessageActivity.parseMessagesFor(activity, object);
			} else {
				ViewUtil.showToast(activity, object.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every path, including after a caught exception, so the loading state always
		// ends.
		activity.onLoadFinish();
	}
}

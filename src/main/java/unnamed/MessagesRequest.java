/*
 * Volley string request whose form body carries the user ID and the current page index. Both are
 * read from the activity.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.activity.mine.MyMessageActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息列表请求：提交用户 ID 和当前页码
 */
public class MessagesRequest extends StringRequest {
	private final MyMessageActivity activity;

	public MessagesRequest(MyMessageActivity activity, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.activity = activity;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley calls getParams when it builds the body, so the values come from the activity at
		// send time, not at construction.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyMessageActivity.getUserId(activity));
		// The page index is sent as decimal text, for example 2 becomes "2".
		map.put("pageIndex", String.valueOf(MyMessageActivity.getPageIndex(activity)));
		return map;
	}
}

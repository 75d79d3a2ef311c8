/*
 * Volley string request whose form parameters hold only the user ID. The ID is read from the
 * activity when Volley asks for the body, not at construction.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.activity.mine.LibaoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 领取礼包或抽奖的请求：提交用户 ID
 */
public class ChouJiangRequest extends StringRequest {
	private final LibaoActivity activity;

	public ChouJiangRequest(LibaoActivity activity, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.activity = activity;
	}

	@Override
	protected Map<String, String> getParams() {
		// A new map is built on each call, so nothing is shared between calls.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", LibaoActivity.getUserId(activity));
		return map;
	}
}

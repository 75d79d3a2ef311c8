/*
 * Handles the server's reply to a gift claim or draw. The JSON counts as success only with code 0;
 * any other code shows the server message and leaves the gift unchanged. On success the gift item
 * passed in is marked used and the list is redrawn. Then either a toast or the lottery web page
 * follows, depending on the type and the returned url.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.meltavio.cook.activity.mine.LibaoActivity;
import com.meltavio.cook.activity.myorders.LotteryActivity;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.mode.LibaoMode;
import com.meltavio.cook.util.ViewUtil;

import org.json.JSONObject;

/**
 * 领取/抽奖的回复：成功时该礼包改为已用（按钮不可用）；抽奖结果在抽奖窗口中打开，领取结果用提示显示
 */
public class ChouJiangResponseListener implements Response.Listener<String> {
	private final LibaoActivity activity;
	private final String type;
	private final LibaoMode item;

	public ChouJiangResponseListener(LibaoActivity activity, ViewHolder viewHolder, String type, LibaoMode item) {
		this.activity = activity;
		this.type = type;
		this.item = item;
	}

	@Override
	public void onResponse(String response) {
		// The spinner is hidden before parsing so it disappears even when parsing throws.
		LibaoActivity.getProgressView(activity).setVisibility(View.GONE);
		Context context = LibaoActivity.getContext(activity);
		try {
			JSONObject object = new JSONObject(response);
			if (object.getInt("code") != 0) {
				ViewUtil.showToast(context, object.optString("msg"));
				return;
			}
			// Any type other than liJiLingQu, compared ignoring case, is treated as a draw.
			boolean claim = "liJiLingQu".equalsIgnoreCase(type);
			// The adapter enables the button only for code 0, so setting 1 here disables it on the
			// redraw below.
			item.setCode(1);
			item.setBtn(claim ? "已领取" : "已抽奖");
			LibaoActivity.updateListFrom(activity);
			String url = object.optString("url");
			// Every claim ends in a toast, and so does a draw that returned no url.
			if (claim || TextUtils.isEmpty(url)) {
				ViewUtil.showToast(context, object.optString("msg"));
			} else {
				Intent intent = new Intent(context, LotteryActivity.class);
				intent.putExtra("load_url", url);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// Malformed JSON or a missing code field ends here and is only logged.
			e.printStackTrace();
		}
	}
}

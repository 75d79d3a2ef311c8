/*
 * Volley error callback for the gift claim or draw request: it hides the activity's progress view
 * and shows a retry toast.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltavio.cook.activity.mine.LibaoActivity;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.util.ViewUtil;

/**
 * 领取/抽奖请求失败：隐藏等待圈并提示
 */
public class ChouJiangErrorListener implements Response.ErrorListener {
	private final LibaoActivity activity;

	public ChouJiangErrorListener(LibaoActivity activity, String type, ViewHolder viewHolder) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The spinner is hidden on failure so it does not stay on screen; the type and viewHolder
		// constructor arguments are not used.
		LibaoActivity.getProgressView(activity).setVisibility(View.GONE);
		ViewUtil.showToast(LibaoActivity.getContext(activity), "网络不给力，请重试");
	}
}

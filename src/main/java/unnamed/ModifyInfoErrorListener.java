/*
 * Error callback for the profile-change request. It dismisses DialogUtil's progress dialog, then
 * toasts a network message using the activity's context.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltavio.cook.activity.mine.ModifyMineInfoActivity;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.ViewUtil;

/**
 * 修改请求失败：关闭等待框并提示
 */
public class ModifyInfoErrorListener implements Response.ErrorListener {
	private final ModifyMineInfoActivity activity;

	public ModifyInfoErrorListener(ModifyMineInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DialogUtil.getInstance().cancelprogressDialog();
		ViewUtil.showToast(ModifyMineInfoActivity.getContext(activity), "网络不给力，请重试");
	}
}

/*
 * Handles the change reply. It closes the progress dialog and toasts the server message for every
 * code. On code 0 it stores the new name when renaming, then returns to the user center.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.mine.ModifyMineInfoActivity;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;

import org.json.JSONObject;

/**
 * 修改的回复：提示服务器的说明；成功时保存新昵称（改名时）并返回
 */
public class ModifyInfoResponseListener implements Response.Listener<String> {
	private final ModifyMineInfoActivity activity;

	public ModifyInfoResponseListener(ModifyMineInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		// Dismissed before parsing, so the dialog closes even when the body is not valid JSON.
		DialogUtil.getInstance().cancelprogressDialog();
		Context context = ModifyMineInfoActivity.getContext(activity);
		try {
			JSONObject object = new JSONObject(response);
			// The toast comes before the code check, so the server's text is shown on both success
			// and failure. optString gives an empty string when msg is missing.
			ViewUtil.showToast(context, object.optString("msg"));
			if (object.getInt("code") != 0) {
				return;
			}
			if ("MODIFY_NAME".equalsIgnoreCase(ModifyMineInfoActivity.getType(activity))) {
				// Sets both the in-memory field and the stored UserName, so later reads from
				// either place see the new name.
				MyApplication.UserName = ModifyMineInfoActivity.getNewName(activity);
				MySharedPreferences.setString(context, "UserName", MyApplication.UserName);
			}
			// A password change also returns here, because only the name update is conditional.
			ModifyMineInfoActivity.returnToUserCenterFrom(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

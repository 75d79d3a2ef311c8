/*
 * Builds the form body for the change request. userId is always sent, plus either the old and new
 * passwords or the new name, depending on the activity's type.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.activity.mine.ModifyMineInfoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码（旧密码、新密码）或昵称的请求，按页面的类型提交
 */
public class ModifyInfoRequest extends StringRequest {
	private final ModifyMineInfoActivity activity;

	public ModifyInfoRequest(ModifyMineInfoActivity activity, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.activity = activity;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", ModifyMineInfoActivity.getUserId(activity));
		// The match ignores case, so "modify_pwd" also counts. equalsIgnoreCase(null) is false, so
		// a null type falls to the name branch.
		if ("MODIFY_PWD".equalsIgnoreCase(ModifyMineInfoActivity.getType(activity))) {
			map.put("oldPwd", ModifyMineInfoActivity.getOldPassword(activity));
			map.put("newPwd", ModifyMineInfoActivity.getNewPassword(activity));
		} else {
			// Any type other than the password one sends only the name, including unknown types.
			map.put("name", ModifyMineInfoActivity.getNewName(activity));
		}
		return map;
	}
}

/*
 * Retrofit callback for saving the remind settings. A reply with a non-zero code toasts its msg,
 * and a transport failure toasts a fixed text.
 */
package unnamed;

import com.meltavio.cook.activity.mine.OrderRemindActivity;
import com.meltavio.cook.mode.SimpleResult;
import com.meltavio.cook.util.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 提交提醒设置的回复：只在失败时提示
 */
public class RemindCodeCallback implements Callback<SimpleResult> {

	public RemindCodeCallback(OrderRemindActivity activity) {
	}

	@Override
	public void success(SimpleResult result, Response response) {
		// A null body or code 0 stays silent.
		if (result != null && result.getCode() != 0) {
			ToastUtils.showShortToast(result.getMsg());
		}
	}

	@Override
	public void failure(RetrofitError error) {
		ToastUtils.showShortToast("提醒设置保存失败，请检查网络");
	}
}

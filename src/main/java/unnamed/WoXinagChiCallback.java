/*
 * Retrofit callback for the 我想吃 request. A reply with a non-zero code and a message shows that
 * message as a toast, while code 0 or a null body shows nothing. A network failure shows a fixed
 * connection-error toast.
 */
package unnamed;

import com.meltavio.cook.adapter.OrderMealAdapter;
import com.meltavio.cook.mode.CommonBean;
import com.meltavio.cook.util.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * “我想吃”登记的结果；成功时提示框已经显示，只在失败时提示
 */
public class WoXinagChiCallback implements Callback<CommonBean> {

	public WoXinagChiCallback(OrderMealAdapter adapter) {
	}

	@Override
	public void success(CommonBean result, Response response) {
		if (result != null && result.getCode() != 0 && result.getMsg() != null) {
			ToastUtils.showShortToast(result.getMsg());
		}
	}

	@Override
	public void failure(RetrofitError error) {
		ToastUtils.showShortToast("亲！连接服务器失败");
	}
}

/*
 * Retrofit callback that toasts the outcome. Code 0 shows the success text. Any other code shows
 * the server's msg, or a default failure text when the result or its msg is null. A transport
 * error shows the connection-failure text.
 */
package unnamed;

import com.meltavio.cook.activity.shopping.OrderMealFragment;
import com.meltavio.cook.mode.CommonBean;
import com.meltavio.cook.util.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 用户在“暂未开通”页提交开通申请的结果
 */
public class ApplyCallback implements Callback<CommonBean> {

	public ApplyCallback(OrderMealFragment fragment) {
	}

	@Override
	public void success(CommonBean result, Response response) {
		if (result != null && result.getCode() == 0) {
			ToastUtils.showShortToast("申请已提交，开通后会通知您");
		} else {
			ToastUtils.showShortToast(result == null || result.getMsg() == null ? "申请失败" : result.getMsg());
		}
	}

	@Override
	public void failure(RetrofitError error) {
		ToastUtils.showShortToast("亲！连接服务器失败");
	}
}

/*
 * Retrofit callback for the automatic service request. On success it logs the result code, or null
 * when the body is missing; on failure it logs a fixed line. Nothing is shown to the user.
 */
package unnamed;

import android.util.Log;

import com.meltavio.cook.activity.shopping.OrderMealFragment;
import com.meltavio.cook.mode.CommonBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 地址未开通服务时自动上报的需求（code 6），不打扰用户，只记日志
 */
public class DefaultApplyCallback implements Callback<CommonBean> {

	public DefaultApplyCallback(OrderMealFragment fragment) {
	}

	@Override
	public void success(CommonBean result, Response response) {
		Log.d("MyTest", "default_apply code " + (result == null ? "null" : String.valueOf(result.getCode())));
	}

	@Override
	public void failure(RetrofitError error) {
		Log.d("MyTest", "default_apply failed");
	}
}

/*
 * Keeps the order list screen it was built with and, on every broadcast it receives, calls that
 * screen's refresh; the intent's contents are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavio.cook.activity.myorders.MyOrderActivity2;

/**
 * 订单取消成功的广播：从第一页重新加载订单列表
 */
public class CancelOrderReceiver extends BroadcastReceiver {
	private final MyOrderActivity2 activity;

	public CancelOrderReceiver(MyOrderActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.onRefresh();
	}
}

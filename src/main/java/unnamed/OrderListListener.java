/*
 * Main-looper handler for order-list replies. It hides the loading layout, merges a successful
 * list into activity.allOrderList, then creates or updates the adapter. It toggles the empty view,
 * toasts on the error code, and always ends loading.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.adapter.OrderAdapter2;
import com.meltavio.cook.mode.Order;
import com.meltavio.cook.util.ViewUtil;

import java.util.List;

/**
 * 订单列表的回复（VolleyManager.querryOrderList2）：刷新时替换列表，加载更多时追加
 */
public class OrderListListener extends Handler {
	private final MyOrderActivity2 activity;

	public OrderListListener(MyOrderActivity2 activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// Hidden first for every message, whatever its code.
		MyOrderActivity2.getLoadingLayout(activity).setVisibility(View.GONE);
		if (msg.what == 20160310) {
			// Load type 0 clears the list first, and any other type appends. For example, 10 shown
			// orders plus a page of 10 gives 20.
			if (MyOrderActivity2.getLoadType(activity) == 0) {
				activity.allOrderList.clear();
			}
			// Unchecked cast, so an obj that is not a List throws ClassCastException here.
			activity.allOrderList.addAll((List<Order>) msg.obj);
			// The adapter is created on the first reply and reused afterwards, so the ListView is
			// given an adapter only once.
			if (activity.mOrderAdapter == null) {
				activity.mOrderAdapter = new OrderAdapter2(MyOrderActivity2.getAppContext(activity),
						activity.allOrderList, MyOrderActivity2.getActivityInstance(activity));
				MyOrderActivity2.getOrderListView(activity).setAdapter(activity.mOrderAdapter);
			} else {
				activity.mOrderAdapter.update(activity.allOrderList);
			}
			// The empty layout shows only when the merged list holds no orders.
			MyOrderActivity2.getEmptyLayout(activity).setVisibility(
					activity.allOrderList.isEmpty() ? View.VISIBLE : View.GONE);
		} else if (msg.what == 20160311) {
			ViewUtil.showToast(MyOrderActivity2.getAppContext(activity), String.valueOf(msg.obj));
		}
		// Called for every message code, including unknown ones.
		activity.onLoadFinish();
	}
}

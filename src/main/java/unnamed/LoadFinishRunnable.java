/*
 * Runnable that ends a list's pull-to-refresh and load-more states and sets its refresh-time
 * label. Both public constructors read the list view and the time from the given screen when the
 * runnable is created, not when it runs, so a later change to the time is not picked up.
 */
package unnamed;

import com.meltavio.cook.activity.mine.MyMessageActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.view.XListView;

/**
 * 结束列表的下拉刷新和上拉加载，并写上更新时间
 */
public class LoadFinishRunnable implements Runnable {
	private final XListView listView;
	private final String time;

	public LoadFinishRunnable(MyOrderActivity2 activity) {
		this(MyOrderActivity2.getOrderListView(activity), MyOrderActivity2.lastUpdateTimeOf(activity));
	}

	public LoadFinishRunnable(MyMessageActivity activity) {
		this(MyMessageActivity.getListView(activity), MyMessageActivity.lastUpdateTimeOf(activity));
	}

	private LoadFinishRunnable(XListView listView, String time) {
		this.listView = listView;
		this.time = time;
	}

	@Override
	public void run() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(time);
	}
}

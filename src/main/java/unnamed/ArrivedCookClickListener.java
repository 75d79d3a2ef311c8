/*
 * Starts the one-key cooking activity from the adapter's context. It adds a "fromWhere" extra
 * holding the order list activity's simple class name.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.adapter.OrderAdapter2;

/**
 * “智能烹饪”按钮：打开一键烹饪页面
 */
public class ArrivedCookClickListener implements View.OnClickListener {
	private final OrderAdapter2 adapter;

	public ArrivedCookClickListener(OrderAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.mContext, OneKeyCookActivity.class);
		intent.putExtra("fromWhere", MyOrderActivity2.class.getSimpleName());
		adapter.mContext.startActivity(intent);
	}
}

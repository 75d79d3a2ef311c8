/*
 * Call button on the courier dialog. It dismisses the dialog and then opens the dialer with a tel:
 * URI built from the order's courier phone. ACTION_DIAL only fills in the number; the user still
 * places the call.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meltavio.cook.adapter.OrderAdapter2;
import com.meltavio.cook.mode.Order;

/**
 * 配送员对话框的“呼叫”：关闭对话框，在拨号界面填好配送员电话
 */
public class DeliverCallClickListener implements View.OnClickListener {
	private final OrderAdapter2 adapter;
	private final Dialog dialog;
	private final Order order;

	public DeliverCallClickListener(OrderAdapter2 adapter, Dialog dialog, Order order) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		adapter.mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getDeliverTelephone())));
	}
}

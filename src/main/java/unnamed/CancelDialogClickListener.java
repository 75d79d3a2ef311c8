/*
 * Only dismisses the dialog it was given, leaving the cart unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.meltavio.cook.activity.shopping.OrderingActivity;

/**
 * 换购生餐/熟餐确认框的“取消”：保留购物车，放弃这次加入
 */
public class CancelDialogClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public CancelDialogClickListener(OrderingActivity activity, int index, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

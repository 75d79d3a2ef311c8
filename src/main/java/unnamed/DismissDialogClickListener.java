/*
 * Confirm button that only dismisses the dialog passed in; the adapter argument is accepted but
 * not stored.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.meltavio.cook.adapter.OrderMealAdapter;

/**
 * 对话框上的确认按钮：关闭对话框
 */
public class DismissDialogClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public DismissDialogClickListener(OrderMealAdapter adapter, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

/*
 * Cancel button on the courier dialog; it only dismisses the dialog it was given, and the adapter
 * argument is not kept.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.meltavio.cook.adapter.OrderAdapter2;

/**
 * 配送员对话框的“取消”：关闭对话框
 */
public class DialogCancelClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public DialogCancelClickListener(OrderAdapter2 adapter, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

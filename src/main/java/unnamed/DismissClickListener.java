/*
 * Dismisses whatever dialog the detail screen holds at click time, not at construction, and does
 * nothing when that dialog is null.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;

/**
 * 催单/投诉对话框的“确定”：关闭对话框
 */
public class DismissClickListener implements View.OnClickListener {
	private final MyOrderDetailActivity2 activity;

	public DismissClickListener(MyOrderDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Dialog dialog = MyOrderDetailActivity2.getDialog(activity);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}

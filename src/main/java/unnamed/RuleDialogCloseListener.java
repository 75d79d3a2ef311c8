/*
 * Dismisses the dialog it was given when the view is clicked. The activity argument is not stored.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.meltavio.cook.activity.shopping.IntegralActivity;

/**
 * 积分规则对话框的“关闭”
 */
public class RuleDialogCloseListener implements View.OnClickListener {
	private final Dialog dialog;

	public RuleDialogCloseListener(IntegralActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

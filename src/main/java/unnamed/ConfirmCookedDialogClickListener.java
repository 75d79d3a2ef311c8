/*
 * Same confirm flow as the raw variant, but it passes cart type 1 so the cleared cart becomes the
 * cooked kind.
 */
package unnamed;

import android.app.Dialog;

import com.meltavio.cook.activity.shopping.OrderingActivity;

/**
 * 换购确认框的“确定”（熟餐）：同生餐，购物车改为熟餐
 */
public class ConfirmCookedDialogClickListener extends ConfirmRawDialogClickListener {

	public ConfirmCookedDialogClickListener(OrderingActivity activity, Dialog dialog) {
		super(activity, dialog, 1);
	}
}

/*
 * Confirm button for the dialog that asks to switch the cart kind. The public constructor uses
 * cart type 2, and subclasses pass their own type. On click it reads the pending add event,
 * empties the cart and changes its type, closes the dialog, and then posts the event again so the
 * add goes through under the new type.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.shopping.OrderingActivity;
import com.meltavio.cook.mode.event.AddGoodEvent;

import de.greenrobot.event.EventBus;

/**
 * 换购确认框的“确定”（生餐）：清空购物车，购物车改为生餐，再把挂在对话框 tv_cancle 上的那次加入
 * （AddGoodEvent）重新发出，由对应餐类的列表加入
 */
public class ConfirmRawDialogClickListener implements View.OnClickListener {
	private final OrderingActivity activity;
	private final Dialog dialog;
	private final int cartType;

	public ConfirmRawDialogClickListener(OrderingActivity activity, Dialog dialog) {
		this(activity, dialog, 2);
	}

	protected ConfirmRawDialogClickListener(OrderingActivity activity, Dialog dialog, int cartType) {
		this.activity = activity;
		this.dialog = dialog;
		this.cartType = cartType;
	}

	@Override
	public void onClick(View v) {
		// A null tag means no add was pending, and then nothing is posted again.
		AddGoodEvent pending = (AddGoodEvent) dialog.findViewById(R.id.tv_cancle).getTag();
		activity.cleanCart();
		// The type is set before the event is posted again so the handlers see the new cart kind.
		activity.carftType = cartType;
		dialog.dismiss();
		if (pending != null) {
			EventBus.getDefault().post(pending);
		}
	}
}

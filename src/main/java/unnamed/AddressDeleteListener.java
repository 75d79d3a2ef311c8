/*
 * Per-row handler that serves as both the click listener and the confirmation callback. A click
 * shows the delete dialog with this object as its callback. deleteAddress() marks the row in the
 * adapter, shows progress and sends the request with the adapter as callback. The row is read by
 * position at confirm time, not at construction.
 */
package unnamed;

import android.view.View;

import com.meltavio.cook.adapter.CookMealAddrssAdapter;
import com.meltavio.cook.mode.AddressItem;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.RetrofitUtils;
import com.meltavio.cook.view.diaglog.DeleteAddrssDialog;
import com.meltavio.cook.view.diaglog.DialogManager;

/**
 * 地址行的删除按钮：确认后请求删除，结果由适配器（删除请求的回调）处理
 */
public class AddressDeleteListener implements View.OnClickListener, DeleteAddrssDialog.OnDeleteAddress {
	private final CookMealAddrssAdapter adapter;
	private final int position;

	public AddressDeleteListener(CookMealAddrssAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		DialogManager.showmDeleteAddrssDialog(adapter.mContext, this);
	}

	@Override
	public void deleteAddress() {
		AddressItem.AddressBean bean = adapter.getItem(position);
		// The request carries no position and the adapter receives the result, so the position is
		// stored on the adapter first.
		CookMealAddrssAdapter.setSelectedPosition(adapter, position);
		DialogUtil.getInstance().showprogressDialog(adapter.mContext);
		// Sends the user id stored under "UserId" together with the address's id and type.
		RetrofitUtils.createApiForJson().deleteAddress(
				MySharedPreferences.getStringValue(adapter.mContext, "UserId"), bean.getId(), bean.getType(), adapter);
	}
}

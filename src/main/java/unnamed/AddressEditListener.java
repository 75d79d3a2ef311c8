/*
 * Opens the edit activity from the adapter's context, passing the bean as the "addressBean" extra.
 * Rows of type 1 return early. The bean is fixed at construction, so the editor gets the object as
 * it was when the row was bound.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.meltavio.cook.activity.shopping.EditMealAddressActivity;
import com.meltavio.cook.adapter.CookMealAddrssAdapter;
import com.meltavio.cook.mode.AddressItem;

/**
 * 地址行的编辑按钮：打开编辑页。炉子地址（type 1）不能编辑，按钮也不显示图标
 */
public class AddressEditListener implements View.OnClickListener {
	private final CookMealAddrssAdapter adapter;
	private final AddressItem.AddressBean bean;

	public AddressEditListener(CookMealAddrssAdapter adapter, AddressItem.AddressBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		if (bean.getType() == 1) {
			return;
		}
		Intent intent = new Intent(adapter.mContext, EditMealAddressActivity.class);
		// For this putExtra overload to compile, the bean type must be Parcelable or Serializable.
		intent.putExtra("addressBean", bean);
		adapter.mContext.startActivity(intent);
	}
}

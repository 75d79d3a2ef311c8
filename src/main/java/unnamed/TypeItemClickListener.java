/*
 * Item-click listener for the goods-type dropdown of OrderMealFragment. It updates the type label,
 * closes the dropdown, stores the picked option in goodsType and reloads from the start.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.meltavio.cook.activity.shopping.OrderMealFragment;

/**
 * 点餐页选菜品类型：更新标签和 goodsType，从第一页重新加载
 */
public class TypeItemClickListener implements AdapterView.OnItemClickListener {
	private final OrderMealFragment fragment;

	public TypeItemClickListener(OrderMealFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderMealFragment f = fragment;
		FilterAdapter adapter = OrderMealFragment.getTypeAdapter(f);
		OrderMealFragment.selectFilterItemFrom(f, adapter, position, OrderMealFragment.getTypeText(f),
				OrderMealFragment.getTypeDropdown(f), OrderMealFragment.getTypeNames(f));
		OrderMealFragment.setTypeSelected(f, false);
		// goodsType holds the option value the adapter keeps for that position, as text, so the
		// request value need not match the row index.
		f.goodsType = String.valueOf(adapter.getOptionValue(position));
		OrderMealFragment.resetAndLoadFrom(f);
	}
}

/*
 * Item-click listener for the price-sort dropdown of OrderMealFragment. It updates the sort label,
 * closes the dropdown, stores the picked option in priceSort and reloads from the start.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.meltavio.cook.activity.shopping.OrderMealFragment;

/**
 * 点餐页选价格排序：更新标签和 priceSort，从第一页重新加载
 */
public class SortItemClickListener implements AdapterView.OnItemClickListener {
	private final OrderMealFragment fragment;

	public SortItemClickListener(OrderMealFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderMealFragment f = fragment;
		FilterAdapter adapter = OrderMealFragment.getSortAdapter(f);
		OrderMealFragment.selectFilterItemFrom(f, adapter, position, OrderMealFragment.getSortText(f),
				OrderMealFragment.getSortDropdown(f), OrderMealFragment.getSortNames(f));
		OrderMealFragment.setSortSelected(f, false);
		// The stored value is the adapter's option value for the position, turned into text, not
		// the row index or its label.
		f.priceSort = String.valueOf(adapter.getOptionValue(position));
		OrderMealFragment.resetAndLoadFrom(f);
	}
}

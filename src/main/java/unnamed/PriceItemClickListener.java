/*
 * Handles a tap in the price dropdown. It applies the choice through the fragment's shared filter
 * routine, marks the price filter closed, then reloads through ShengcanTypeItemClickListener.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.meltavio.cook.activity.shopping.ShengcanFragment;

/**
 * 生餐页选价格排序（applyFilterSelection 会改 priceSort），从第一页重新加载
 */
public class PriceItemClickListener implements AdapterView.OnItemClickListener {
	private final ShengcanFragment fragment;

	public PriceItemClickListener(ShengcanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShengcanFragment f = fragment;
		f.applyFilterSelection(f.getPriceAdapter(), position, f.getPriceLabel(), f.getPriceDropdown(),
				f.getPriceSortNames());
		f.setPriceFilterOpen(false);
		// The reload comes last so the request sees the sort that applyFilterSelection just set.
		ShengcanTypeItemClickListener.reload(f);
	}
}

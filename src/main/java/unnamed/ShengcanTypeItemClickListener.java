/*
 * Item-click listener for the goods-type dropdown of ShengcanFragment. It hands the picked
 * position to applyFilterSelection, closes the dropdown and reloads from page 1.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.meltavio.cook.activity.shopping.ShengcanFragment;

/**
 * 生餐页选菜品类型（applyFilterSelection 会改 goodsType），从第一页重新加载
 */
public class ShengcanTypeItemClickListener implements AdapterView.OnItemClickListener {
	private final ShengcanFragment fragment;

	public ShengcanTypeItemClickListener(ShengcanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShengcanFragment f = fragment;
		f.applyFilterSelection(f.getTypeAdapter(), position, f.getTypeLabel(), f.getTypeDropdown(),
				f.getGoodsTypeNames());
		f.setTypeFilterOpen(false);
		reload(f);
	}

	/**
	 * Shared with TimeSectionClickListener: the page index goes back to 1 before loadGoodList, so
	 * a changed filter is always fetched from the first page with the loading view shown.
	 */
	static void reload(ShengcanFragment f) {
		f.setPageIndex(1);
		f.getLoadingView().setVisibility(View.VISIBLE);
		f.loadGoodList();
	}
}

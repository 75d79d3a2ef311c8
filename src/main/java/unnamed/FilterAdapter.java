/*
 * Option adapter that remembers one selected row and colours that row differently from the rest.
 * The parent constructor does not use its fragment argument, so null is passed.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.meltavio.cook.activity.shopping.OrderMealFragment;
import com.meltavio.cook.adapter.ViewHolder;

import java.util.List;

/**
 * 点餐页的筛选下拉列表，选中的一项用橙色显示
 */
public class FilterAdapter extends FilterOptionAdapter {
	/**
	 * -1 means nothing is selected, so every row starts in the normal colour.
	 */
	private int selectedIndex = -1;

	public FilterAdapter(OrderMealFragment fragment, Context context, List<String> options, int layoutId) {
		super(null, context, options, layoutId);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// All rows are redrawn so the previously selected row loses its colour too.
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, String item) {
		super.convert(helper, item);
		((TextView) helper.getConvertView()).setTextColor(
				helper.getPosition() == selectedIndex ? 0xFFF77A4C : 0xFF333333);
	}
}

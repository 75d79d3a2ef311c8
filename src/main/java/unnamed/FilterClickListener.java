/*
 * Shared click handler for the three filter bars on the meal page. Each click rebuilds parallel
 * arrays of bars, dropdowns, labels and open flags from the fragment, recomputes every bar's
 * state, and then writes the three flags back. The arrays must keep the same order (time, type,
 * sort), because index i ties them together.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.shopping.OrderMealFragment;

/**
 * 点餐页三个筛选栏（时段、菜品类型、价格排序）的点击：点开的一栏展开下拉并高亮，再点收起；
 * 其它栏一律收起。点在别处（遮罩）时全部收起
 */
public class FilterClickListener implements View.OnClickListener {
	private final OrderMealFragment fragment;

	public FilterClickListener(OrderMealFragment fragment, Object unused) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		OrderMealFragment f = fragment;
		FrameLayout[] bars = { OrderMealFragment.getTimeFilterLayout(f), OrderMealFragment.getTypeFilterLayout(f),
				OrderMealFragment.getSortFilterLayout(f) };
		LinearLayout[] dropdowns = { OrderMealFragment.getTimeDropdown(f), OrderMealFragment.getTypeDropdown(f),
				OrderMealFragment.getSortDropdown(f) };
		TextView[] texts = { OrderMealFragment.getTimeText(f), OrderMealFragment.getTypeText(f),
				OrderMealFragment.getSortText(f) };
		boolean[] open = { OrderMealFragment.isTimeSelected(f), OrderMealFragment.isTypeSelected(f),
				OrderMealFragment.isSortSelected(f) };
		for (int i = 0; i < bars.length; i++) {
			// A bar opens only if it was clicked and was closed. Clicking an open bar gives false,
			// and a click on any other view, such as the mask, closes all three. For example, if
			// type is open and the user taps type, all three end up closed.
			open[i] = bars[i] == v && !open[i];
			if (open[i]) {
				dropdowns[i].setVisibility(View.VISIBLE);
				texts[i].setTextColor(v.getResources().getColor(R.color.text_hilight));
				bars[i].setBackgroundColor(0xFFF2F2F2);
				// The fragment keeps a reference to the bar that was last opened.
				OrderMealFragment.setHighlightLayout(f, bars[i]);
			} else {
				OrderMealFragment.resetFilterFrom(f, dropdowns[i], texts[i]);
				bars[i].setBackgroundColor(Color.WHITE);
			}
		}
		// The array is a local copy, so without these writes the next click would read stale
		// states.
		OrderMealFragment.setTimeSelected(f, open[0]);
		OrderMealFragment.setTypeSelected(f, open[1]);
		OrderMealFragment.setSortSelected(f, open[2]);
	}
}

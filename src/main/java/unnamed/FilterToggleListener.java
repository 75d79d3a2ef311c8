/*
 * Same toggle logic as the meal page handler, for the raw-food fragment, using that fragment's
 * instance getters and setters. The four arrays must keep the same index order: time, type, price.
 * A bar opens only when it is the clicked view and was closed; every other bar is reset, so a tap
 * on the mask closes all of them.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.shopping.ShengcanFragment;

/**
 * 生餐页三个筛选栏（时段、菜品类型、价格排序）的点击：点开的一栏展开下拉并高亮，再点收起；
 * 其它栏一律收起。点在别处（遮罩）时全部收起
 */
public class FilterToggleListener implements View.OnClickListener {
	private final ShengcanFragment fragment;

	public FilterToggleListener(ShengcanFragment fragment, Object unused) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ShengcanFragment f = fragment;
		FrameLayout[] bars = { f.getTimeFilterLayer(), f.getTypeFilterLayer(), f.getPriceFilterLayer() };
		LinearLayout[] dropdowns = { f.getTimeDropdown(), f.getTypeDropdown(), f.getPriceDropdown() };
		TextView[] labels = { f.getTimeLabel(), f.getTypeLabel(), f.getPriceLabel() };
		boolean[] open = { f.isTimeFilterOpen(), f.isTypeFilterOpen(), f.isPriceFilterOpen() };
		for (int i = 0; i < bars.length; i++) {
			// For example, with nothing open, a tap on price leaves time and type closed and sets
			// price to true.
			open[i] = bars[i] == v && !open[i];
			if (open[i]) {
				dropdowns[i].setVisibility(View.VISIBLE);
				labels[i].setTextColor(v.getResources().getColor(R.color.text_hilight));
				bars[i].setBackgroundColor(0xFFF2F2F2);
				f.setHighlightLayer(bars[i]);
			} else {
				f.resetFilterView(dropdowns[i], labels[i]);
				bars[i].setBackgroundColor(Color.WHITE);
			}
		}
		// The flags are written back after the loop because the array is a local copy of the
		// fragment's flags.
		f.setTimeFilterOpen(open[0]);
		f.setTypeFilterOpen(open[1]);
		f.setPriceFilterOpen(open[2]);
	}
}

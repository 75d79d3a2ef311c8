/*
 * Click listener for the ShengcanFragment time radio buttons: the all-time button gives section
 * "3", any other gives TIME_LUNCH. The button text becomes the label and the dropdown closes.
 * Fragment and cart both get the section, then reload fetches page 1.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import com.meltavio.cook.activity.shopping.ShengcanFragment;

/**
 * 生餐页时段单选：“全部时段”记作时段 3（请求时按 2 发送），按时段为午餐 2。
 * 更新标签、页面和购物车的时段，从第一页重新加载
 */
public class TimeSectionClickListener implements View.OnClickListener {
	private final ShengcanFragment fragment;

	public TimeSectionClickListener(ShengcanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ShengcanFragment f = fragment;
		String section = v == f.getAllTimeRadio() ? "3" : ShengcanFragment.TIME_LUNCH;
		f.applyFilterSelection(null, 0, f.getTimeLabel(), f.getTimeDropdown(),
				new String[] { ((RadioButton) v).getText().toString() });
		f.setTimeFilterOpen(false);
		f.timeSection = section;
		// The cart keeps an int, so "3" is parsed to 3.
		f.getShoppingCart().timeSection = Integer.parseInt(section);
		ShengcanTypeItemClickListener.reload(f);
	}
}

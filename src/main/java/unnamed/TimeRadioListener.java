/*
 * Click listener for the two time radio buttons of OrderMealFragment: the first button gives
 * TIME_DINNER, any other gives TIME_LUNCH. It puts the button's text in the time label and closes
 * the dropdown. It then sets the section on the fragment and, parsed to a number, on the shopping
 * cart, and reloads from the start.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import com.meltavio.cook.activity.shopping.BaseOrderFragment;
import com.meltavio.cook.activity.shopping.OrderMealFragment;

/**
 * 点餐页时段单选：第一项晚餐、第二项午餐。更新标签、页面和购物车的时段，从第一页重新加载
 */
public class TimeRadioListener implements View.OnClickListener {
	private final OrderMealFragment fragment;

	public TimeRadioListener(OrderMealFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		OrderMealFragment f = fragment;
		String section = v == OrderMealFragment.getTimeRadioFirst(f) ? BaseOrderFragment.TIME_DINNER
				: BaseOrderFragment.TIME_LUNCH;
		// No adapter is passed, so the one-element array holding the button's text supplies the
		// label at position 0.
		OrderMealFragment.selectFilterItemFrom(f, null, 0, OrderMealFragment.getTimeText(f),
				OrderMealFragment.getTimeDropdown(f), new String[] { ((RadioButton) v).getText().toString() });
		OrderMealFragment.setTimeSelected(f, false);
		f.timeSection = section;
		OrderMealFragment.getShoppingCart(f).timeSection = Integer.parseInt(section);
		OrderMealFragment.resetAndLoadFrom(f);
	}
}

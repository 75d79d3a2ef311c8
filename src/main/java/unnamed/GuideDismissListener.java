/*
 * Close button for the guide on the meal page. It removes the overlay, saves the OrdermealActFirst
 * flag as false, and then runs the fragment's category and location setup.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.meltavio.cook.activity.shopping.OrderMealFragment;
import com.meltavio.cook.util.MySharedPreferences;

/**
 * 点餐页首次引导的“我知道了”：移除引导层，记下已看过，再做首次显示时跳过的初始化
 */
public class GuideDismissListener implements View.OnClickListener {
	private final OrderMealFragment fragment;
	private final View dismissView;

	public GuideDismissListener(OrderMealFragment fragment, View dismissView) {
		this.fragment = fragment;
		this.dismissView = dismissView;
	}

	@Override
	public void onClick(View v) {
		removeGuide(dismissView);
		MySharedPreferences.setBoolean(fragment.getActivity(), "OrdermealActFirst", false);
		fragment.initCategory();
		fragment.setLocaltion();
	}

	/**
	 * 引导层是加在 android.R.id.content 上的那一层，从 view 往上找到它再移除
	 */
	static void removeGuide(View view) {
		View guide = view;
		// The walk climbs parents until it finds one with the content id. The view must sit inside
		// that content view; otherwise the walk reaches a parent that is not a View and the cast
		// fails.
		while (((View) guide.getParent()).getId() != android.R.id.content) {
			guide = (View) guide.getParent();
		}
		((ViewGroup) guide.getParent()).removeView(guide);
	}
}

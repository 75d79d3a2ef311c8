/*
 * One click handler for all three guide steps, which it tells apart by the clicked view. A click
 * on the first step hides it and shows the second, and a click on the second shows the third. A
 * click on any other view (normally the third) removes the third step's parent and saves
 * isOrderingFirst as false.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.meltavio.cook.activity.shopping.OrderingActivity;
import com.meltavio.cook.util.MySharedPreferences;

/**
 * 订餐页首次引导的三步：点第一、二步显示下一步，点第三步移除引导层并记下已看过
 */
public class GuideOverlayClickListener implements View.OnClickListener {
	private final OrderingActivity activity;
	private final View first, second, third;

	public GuideOverlayClickListener(OrderingActivity activity, View first, View second, View third) {
		this.activity = activity;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public void onClick(View v) {
		if (v == first) {
			first.setVisibility(View.GONE);
			second.setVisibility(View.VISIBLE);
		} else if (v == second) {
			second.setVisibility(View.GONE);
			third.setVisibility(View.VISIBLE);
		} else {
			// The guide root is taken to be the third step's direct parent, so removing it also
			// removes every step that shares that parent.
			View guide = (View) third.getParent();
			((ViewGroup) guide.getParent()).removeView(guide);
			MySharedPreferences.setBoolean(activity, "isOrderingFirst", false);
		}
	}
}

/*
 * Supplies the two pages of the ordering screen. getItem builds a new fragment per call, and
 * FragmentPagerAdapter keeps each created fragment for its position.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltavio.cook.activity.shopping.OrderMealFragment;
import com.meltavio.cook.activity.shopping.OrderingActivity;
import com.meltavio.cook.activity.shopping.ShengcanFragment;

/**
 * 订餐页的两页：0 熟餐，1 生餐
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

	public OrderPagerAdapter(OrderingActivity activity, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 yields ShengcanFragment.
		return position == 0 ? new OrderMealFragment() : new ShengcanFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}
}

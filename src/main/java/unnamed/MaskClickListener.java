/*
 * Reuses FilterClickListener with a null second argument for the fragment's mask view.
 */
package unnamed;

import com.meltavio.cook.activity.shopping.OrderMealFragment;

/**
 * 点下拉菜单下方的遮罩：收起所有筛选下拉
 */
public class MaskClickListener extends FilterClickListener {

	public MaskClickListener(OrderMealFragment fragment) {
		super(fragment, null);
	}
}

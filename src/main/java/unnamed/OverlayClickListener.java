/*
 * Reuses FilterToggleListener with a null second argument for the fragment's overlay view.
 */
package unnamed;

import com.meltavio.cook.activity.shopping.ShengcanFragment;

/**
 * 点下拉菜单下方的遮罩：收起所有筛选下拉
 */
public class OverlayClickListener extends FilterToggleListener {

	public OverlayClickListener(ShengcanFragment fragment) {
		super(fragment, null);
	}
}

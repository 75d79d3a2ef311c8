/*
 * Hands out the shopping page's tab fragments by position, keeping one per position in a static
 * SparseArray and building a new one only when none is cached or the cached one's activity is
 * finishing.
 */
package com.meltavio.cook.fragment.base;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.meltavio.cook.fragment.BaseFragment;
import com.meltavio.cook.fragment.HotProductFragment;
import com.meltavio.cook.fragment.MoreCategoryFragment;
import com.meltavio.cook.fragment.NewProductFragment;

public class ShoppingFragmentFactory {

	// 每个位置交回同一个 fragment；它所在的商城页已在关闭时（再次打开商城页），才新建
	private static final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public static Fragment getShoppingFragmentItem(int pos) {
		Fragment cached = fragments.get(pos);
		if (cached != null && (cached.getActivity() == null || !cached.getActivity().isFinishing())) {
			return cached;
		}
		BaseFragment fragment = null;
		switch (pos) {
		case 0:
			fragment = new NewProductFragment();
			break;
		case 1:
			fragment = new HotProductFragment();
			break;
		case 2:
			fragment = new MoreCategoryFragment();
			break;
		}
		// Any position other than 0, 1 or 2 leaves fragment null, and that null is stored and
		// returned.
		fragments.put(pos, fragment);
		return fragment;
	}
}

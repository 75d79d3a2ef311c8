package com.meltavio.cook.fragment.base;

import android.support.v4.app.Fragment;

import com.meltavio.cook.fragment.HotProductFragment;
import com.meltavio.cook.fragment.MoreCategoryFragment;
import com.meltavio.cook.fragment.NewProductFragment;

public class ShoppingFragmentFactory {

	/**
	 * Positions 0, 1 and 2 map to the three tabs in order; any other position returns null.
	 */
	public static Fragment getShoppingFragmentItem(int pos) {
		BaseShoppingFragment fragment = null;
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
		return fragment;
	}
}

/*
 * Shows a single raw-food list screen: a ShoppingCart view set to raw mode (mType 2, timeSection
 * 2) and emptied at start is laid over the content root, and one ShengcanFragment is added, its
 * goods category chosen from the "orderType" intent extra. EventBus events refresh or clear the
 * cart, and finish empties it.
 */
package com.meltavio.cook.activity.shopping;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.mode.event.ClearCartEvent;
import com.meltavio.cook.mode.event.ShowCartEvent;

import de.greenrobot.event.EventBus;

/**
 * 生餐／熟餐列表
 */
public class ShengcanActivity extends BaseActivity {

	private ShoppingCart cart;
	private String orderType;

	/**
	 * 替换的购物车类型 1 熟餐 2 生餐
	 */
	public int carftType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_shengcan);
		EventBus.getDefault().register(this);
		cart = new ShoppingCart(this, (ViewGroup) findViewById(R.id.ordering_cart_s1));
		cart.initCart();
		// Cleared right after initCart and before the mode values are set, so each visit starts
		// with an empty cart.
		cart.clearCart();
		cart.mType = 2;
		cart.timeSection = 2;
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		rootView.addView(cart);

		ShengcanFragment fragment = new ShengcanFragment();
		orderType = getIntent().getStringExtra("orderType");
		// "1", "2" and "3" pick the preferential, new and classic categories; an empty or other
		// value leaves the fragment's own default goodsType.
		if (!TextUtils.isEmpty(orderType)) {
			if ("1".equals(orderType)) {
				fragment.goodsType = ShengcanFragment.CATEGORY_PREFERENTIAL;
			} else if ("2".equals(orderType)) {
				fragment.goodsType = ShengcanFragment.CATEGORY_NEW;
			} else if ("3".equals(orderType)) {
				fragment.goodsType = ShengcanFragment.CATEGORY_CLASSIC;
			}
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment goes into the same container id that was passed to the cart above.
		ft.add(R.id.ordering_cart_s1, fragment, "shengcan");
		ft.commit();
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void onEventMainThread(ShowCartEvent e) {
		cart.setCartAdapter();
	}

	public void onEventMainThread(ClearCartEvent e) {
		cart.clearCart();
	}
	public ShoppingCart getShoppingCart() {
		return cart;

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
	}

	@Override
	public void bindEvent() {
		findViewById(R.id.title_back).setOnClickListener(this);
	}
	@Override
	public void finish() {
		super.finish();
		// The cart is cleared after super.finish, on every path that calls finish, including the
		// title back button.
		cart.clearCart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

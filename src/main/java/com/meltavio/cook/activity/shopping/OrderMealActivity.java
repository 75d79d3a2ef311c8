/*
 * Hosts the ordering screen: a ShoppingCart view laid over the whole content area and an
 * OrderMealFragment placed in the container. The "orderType" extra picks the fragment's starting
 * category. The activity stays registered on the default EventBus from onCreate to onDestroy, so
 * cart events are applied on the main thread. finish empties the cart and forgets the last chosen
 * address.
 */
package com.meltavio.cook.activity.shopping;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.mode.event.ClearCartEvent;
import com.meltavio.cook.mode.event.ShowCartEvent;

import de.greenrobot.event.EventBus;

/**
 * 点餐页面
 * 
 */
public class OrderMealActivity extends BaseActivity {

	private ShoppingCart shoppingCart;
	private String orderType;
	public int carftType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermeal);
		EventBus.getDefault().register(this);
		shoppingCart = new ShoppingCart(this,
				(ViewGroup) findViewById(R.id.container_fragment));
		
		shoppingCart.initCart();
		shoppingCart.clearCart();
		// After type 1 and time section 2 are set, the cart is added to the root content view
		// rather than to the fragment container, so it sits over the whole layout.
		shoppingCart.mType=1;
		//设置当前意图下点餐页面的类型（午餐默认）
		shoppingCart.timeSection=2;
		((ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content)).addView(shoppingCart);
		OrderMealFragment orderMealFragment = new OrderMealFragment();
		orderType = getIntent().getStringExtra("orderType");
		if(!TextUtils.isEmpty(orderType)){
			// Codes "1", "2" and "3" map to preferential, new and classic. A missing or other code
			// leaves goodsType at its initial value.
			if ("1".equals(orderType)) 
				orderMealFragment.goodsType = OrderMealFragment.CATEGORY_PREFERENTIAL;
			else if("2".equals(orderType))
				orderMealFragment.goodsType = OrderMealFragment.CATEGORY_NEW;
			else if("3".equals(orderType))
				orderMealFragment.goodsType = OrderMealFragment.CATEGORY_CLASSIC;
		}
		
		FragmentTransaction beginTransaction = getSupportFragmentManager()
				.beginTransaction();
		beginTransaction.add(R.id.container_fragment, orderMealFragment,
				"shucan");
		beginTransaction.commit();
		init();
	}

	public void onEventMainThread(ShowCartEvent event) {
		shoppingCart.setCartAdapter();
	}

	
	public void onEventMainThread(ClearCartEvent event) {
		shoppingCart.clearCart();
	}
	public ShoppingCart getShoppingCart(){
		return shoppingCart;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordermeal_back:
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
		findViewById(R.id.ordermeal_back).setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs whenever finish is called, including from the back button handler, so the cart and
		// the shared last-address selection are reset on that exit.
		shoppingCart.clearCart();//清空购物车
		//清空上次选中的地址记录
		MyApplication.last_AddressBean = null;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate, so a destroyed instance receives no more cart
		// events.
		EventBus.getDefault().unregister(this);
	}
}

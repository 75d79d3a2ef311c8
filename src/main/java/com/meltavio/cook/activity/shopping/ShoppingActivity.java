/*
 * Hosts the shop's three fragment pages in a NoScrollViewPager driven by a PagerTab strip, with
 * the ShoppingCart view over them. Page fragments come from ShoppingFragmentFactory through
 * FragmentAdapter. swichKindPage picks the opening page from the intent's "fromWhere" and "kinds"
 * extras. The cart bar is rebuilt from the shared cart on every onResume, and again when
 * GoodsDetails returns result code 200.
 */
package com.meltavio.cook.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.fragment.base.ShoppingFragmentFactory;
import com.meltavio.cook.fragment.MoreCategoryFragment;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.view.NoScrollViewPager;
import com.meltavio.cook.view.PagerTab;
import com.ixlerex.weican.R;

/**
 * Three-page shop screen with the cart overlay. Pages are created by ShoppingFragmentFactory by position.
 */
public class ShoppingActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopping);
		MyApplication.getInstance().addActivity(this);
		// swichKindPage reads vp_content and adapter, which initView assigns, so it has to run
		// after init.
		init();
		// The opening page is chosen once; a later resume keeps the tab the user is on.
		swichKindPage();
	}

	private LinearLayout bt_back;
	private NoScrollViewPager vp_content;
	private ShoppingCart shoppingCart;
	private PagerTab tabs;
	private FragmentManager manager;
	private FragmentAdapter adapter;
	/**
	 * The array length is the adapter's page count, and getPageViewResId indexes it by position,
	 * so there is one tab layout per page.
	 */
	int[] titles = { R.layout.title_index0, R.layout.title_index1, R.layout.title_index2 };

	@Override
	public void initView() {
		bt_back = (LinearLayout) findViewById(R.id.bt_back);
		vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
		shoppingCart = (ShoppingCart) findViewById(R.id.shopping_cart);
		tabs = (PagerTab) findViewById(R.id.tabs);
		manager = getSupportFragmentManager();
		adapter = new FragmentAdapter(manager);
		vp_content.setAdapter(adapter);
		// A limit of 2 with three pages keeps every page fragment alive, whichever tab is shown.
		vp_content.setOffscreenPageLimit(2);
		tabs.setViewPager(vp_content);
		tabs.setOnPageChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 200 is the code GoodsDetails sets after adding to the cart; any other result leaves the
		// cart bar as it is.
		if (resultCode == 200)
			setCartAdapter();
	}

	public void setCartAdapter() {
		shoppingCart.setCartAdapter();
	}

	@Override
	protected void onResume() {
		// Re-reads the shared cart each time this screen comes back, so items added on other
		// screens appear in the bar.
		shoppingCart.initCart();
		super.onResume();
	}

	@Override
	public void bindEvent() {
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			break;
		default:
			break;
		}

	}

	class FragmentAdapter extends FragmentPagerAdapter implements PagerTab.ViewTabProvider {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ShoppingFragmentFactory.getShoppingFragmentItem(position);
		}

		@Override
		public int getPageViewResId(int position) {
			return titles[position];
		}

		@Override
		public int getPageSelectedIconResId() {
			return 0;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		ShoppingFragmentFactory.getShoppingFragmentItem(position);
		TextView firstTab = (TextView) tabs.getChildAt(0);
		// Only the first tab is recoloured: no_pre while page 0 is shown, text colour for pages 1
		// and 2.
		firstTab.setTextColor(position == 0 ? getResources().getColor(R.color.no_pre) : getResources().getColor(R.color.text));
	}

	public void swichKindPage() {
		String fromWhere = getIntent().getStringExtra("fromWhere");
		// Any non-empty fromWhere opens page 2; the page check skips the jump when page 2 is
		// already current.
		if (!TextUtils.isEmpty(fromWhere) && vp_content.getCurrentItem() != 2) {
			vp_content.setCurrentItem(2, false);
			int kinds = getIntent().getIntExtra("kinds", 0);
			// kinds defaults to 0 when absent. It is stored globally before switchKinds runs,
			// which happens 200 ms later through a Handler created on this thread.
			GlobalVarUtil.CURRENT_STATE = kinds;
			final MoreCategoryFragment item = (MoreCategoryFragment) adapter.getItem(2);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					item.switchKinds();
				}
			}, 200);
		} else {
			vp_content.setCurrentItem(0, false);
		}
	}
}

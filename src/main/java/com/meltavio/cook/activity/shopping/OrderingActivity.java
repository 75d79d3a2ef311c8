/*
 * Hosts the order screen: a pager whose page 0 is the cooked menu and whose other page is the raw
 * menu, two check boxes that act as tabs, and one ShoppingCart view laid over the content root.
 * Page changes, from a swipe or a tab tap, go through onPageSelected, which sets cart.mType to 1
 * or 2, syncs both boxes and calls onInitShow on a page the first time it is seen. initView
 * restores the last stored page. EventBus events from other screens refresh, clear or retag the
 * cart, and leaving through finish empties it and clears the stored last address.
 */
package com.meltavio.cook.activity.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.BaseFragment.OnInitShowListener;
import com.meltavio.cook.mode.event.ChangeCartTypeEvent;
import com.meltavio.cook.mode.event.ClearCartEvent;
import com.meltavio.cook.mode.event.ShowCartEvent;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

import unnamed.GuideOverlayClickListener;
import unnamed.CancelDialogClickListener;
import unnamed.ConfirmRawDialogClickListener;
import unnamed.ConfirmCookedDialogClickListener;
import unnamed.OrderPagerAdapter;

public class OrderingActivity extends BaseActivity implements
		OnPageChangeListener {
	/**
	 * Built in initView and handed out through getShoppingCart; it is null until initView runs,
	 * which is why cleanCart checks it.
	 */
	private ShoppingCart cart;
	private LinearLayout cartContainer;
	/**
	 * Index of the page last passed to onPageSelected; the "changeDevice" event clears the cart
	 * only while this is 1.
	 */
	public int currentItem;
	private String orderType;
	private int lastOrderType;
	private int pendingPage = 0;
	/**
	 * 替换的购物车类型 1 熟餐 2 生餐
	 */
	public int carftType = -1;
	/**
	 * Pages whose fragment has already been sent onInitShow; a page enters this set once, so each
	 * fragment gets that call at most once per activity instance.
	 */
	private HashSet<Integer> initializedPages;
	private CheckBox cookedCheckBox;
	private CheckBox rawCheckBox;
	private NoScrollViewPager pager;
	private OrderPagerAdapter pagerAdapter;
	private ViewGroup rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_fragment);
		// Registered here and unregistered in onDestroy; in between, the onEventMainThread methods
		// below receive posted events on the main thread.
		EventBus.getDefault().register(this);
		orderType = getIntent().getStringExtra("orderType");
		init();
		// An unstored flag counts as true, so the guide shows; this class reads the flag but never
		// writes it.
		if (MySharedPreferences.getBooleanValue(this, "isOrderingFirst", true)) {
			showGuide();
		}

	}

	/**
	 * Inflates the guide layout to fill the content frame and gives its three step views one
	 * shared listener that is also handed all three views.
	 */
	private void showGuide() {
		View guideView = View.inflate(this, R.layout.guide_ordering, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		((ViewGroup) findViewById(android.R.id.content)).addView(guideView,
				params);

		View firstView = guideView.findViewById(R.id.order_go);
		View secondView = guideView.findViewById(R.id.ordering_tv);
		View thirdView = guideView.findViewById(R.id.order_cart_s1);

		GuideOverlayClickListener guideClickListener = new GuideOverlayClickListener(
				this, firstView, secondView, thirdView);
		firstView.setOnClickListener(guideClickListener);
		secondView.setOnClickListener(guideClickListener);
		thirdView.setOnClickListener(guideClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Only the "changeDevice" string has an effect, and only while page 1 is current; any other
	 * posted String is ignored.
	 */
	public void onEventMainThread(String s) {
		if (s.equals("changeDevice")) {
			if (currentItem == 1) {
				cart.clearCart();
			}
		}
	}
	/**
	 * Only stores the value; this class itself never reads carftType.
	 */
	public void onEventMainThread(ChangeCartTypeEvent e) {
		carftType = e.cartType;
	}

	public void onEventMainThread(ShowCartEvent e) {
		cart.setCartAdapter();
	}

	public void onEventMainThread(ClearCartEvent e) {
		cart.clearCart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPageSelected(final int page) {
		if (page == 0) {
			Fragment fragment = (Fragment) pagerAdapter.instantiateItem(pager,
					page);
			fragment.setUserVisibleHint(true);
			cart.mType = 1;
			rawCheckBox.setChecked(false);
			cookedCheckBox.setChecked(true);
		} else {
			Fragment fragment = (Fragment) pagerAdapter.instantiateItem(pager,
					page);
			cart.mType = 2;
			fragment.setUserVisibleHint(true);
			rawCheckBox.setChecked(true);
			cookedCheckBox.setChecked(false);
		}
		currentItem = page;
		if (!initializedPages.contains(page)) {
			initializedPages.add(page);
			Object fragment = pagerAdapter.instantiateItem(pager, page);
			if (fragment instanceof OnInitShowListener) {
				OnInitShowListener listener = (OnInitShowListener) fragment;
				listener.onInitShow();
			}
		}
	}

	@Override
	public void finish() {
		// Empties the cart and drops the stored last address before the activity closes, on every
		// path that calls finish, including the title back button.
		cart.clearCart();
		MyApplication.last_AddressBean = null;
		super.finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordering_raw_cb:
			// A CheckBox toggles itself when tapped, so tapping the already selected raw tab would
			// uncheck it; setting it back to true keeps exactly one box checked. Otherwise the
			// pager jumps to page 1 without animation, and onPageSelected, once bindEvent has
			// attached it, updates mType.
			if (cart.mType == 2) {
				rawCheckBox.setChecked(true);
			} else {
				rawCheckBox.setChecked(true);
				cookedCheckBox.setChecked(false);
				pager.setCurrentItem(1, false);
			}

			break;
		case R.id.ordering_cooked_cb:

			// Mirror of the raw case: re-check when already cooked (mType 1), else swap both boxes
			// and jump to page 0.
			if (cart.mType == 1) {
				cookedCheckBox.setChecked(true);
			} else {
				rawCheckBox.setChecked(false);
				cookedCheckBox.setChecked(true);
				pager.setCurrentItem(0, false);
			}
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	/**
	 * Builds, without showing, a confirm dialog for switching order kind: index 2 asks to clear
	 * the cart and buy raw food, index 1 cooked food, each with its own confirm listener, while
	 * cancel always gets a listener carrying the index. For any other index the message keeps its
	 * layout text and the confirm button has no listener.
	 */
	public Dialog creatDialog(int index) {
		Dialog dialog = new Dialog(myContext);
		View view = LayoutInflater.from(myContext).inflate(
				R.layout.dialog_save_address, null);
		TextView no = (TextView) view.findViewById(R.id.no_save_address);
		TextView tips = (TextView) view.findViewById(R.id.tips_address);
		// The tips line is blanked and hidden, leaving only the message, cancel and confirm views.
		tips.setText("");
		if (index == 2) {
			no.setText("每次下单只能下生餐或者熟餐，确认清空购物车，去购买生餐么？");
		} else if (index == 1) {
			no.setText("每次下单只能下生餐或者熟餐，确认清空购物车，去购买熟餐么？");
		}
		tips.setVisibility(View.GONE);
		view.findViewById(R.id.save_address_view_ll).setVisibility(
				View.VISIBLE);
		TextView cancel = (TextView) view.findViewById(R.id.cancel_address);
		cancel.setTextColor(myContext.getResources().getColor(
				R.color.text_hilight));
		cancel.setText(myContext.getResources().getString(R.string.cancel));
		TextView submit = (TextView) view.findViewById(R.id.submit_address);
		submit.setVisibility(View.VISIBLE);
		submit.setText("确定");
		cancel.setOnClickListener(new CancelDialogClickListener(this, index,
				dialog));
		if (index == 2) {
			submit.setOnClickListener(new ConfirmRawDialogClickListener(this,
					dialog));
		} else if (index == 1) {
			submit.setOnClickListener(new ConfirmCookedDialogClickListener(this,
					dialog));
		}
		

		// Dialog requires the title feature to be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Five sixths of the display width in integer math: 1080 pixels gives 1080 * 5 / 6 = 900,
		// and 1000 pixels gives 833.
		int width = (((Activity) myContext).getWindowManager()
				.getDefaultDisplay().getWidth() * 5) / 6;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * The null check lets callers invoke this before initView has created the cart.
	 */
	public void cleanCart() {
		if (cart != null)
			cart.clearCart();
	}

	@Override
	public void initView() {
		cookedCheckBox = (CheckBox) findViewById(R.id.ordering_cooked_cb);
		rawCheckBox = (CheckBox) findViewById(R.id.ordering_raw_cb);
		pager = (NoScrollViewPager) findViewById(R.id.ordering_pager);
		// Keeps up to two pages on each side of the current one attached, so switching tabs does
		// not rebuild them.
		pager.setOffscreenPageLimit(2);
		pagerAdapter = new OrderPagerAdapter(this,
				getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		initializedPages = new HashSet<Integer>();
		cartContainer = (LinearLayout) findViewById(R.id.ordering_cart_s1);
		cart = new ShoppingCart(this, cartContainer);
		cart.initCart();
		rootView = (ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content);
		// The cart view goes on the activity's content root, so it sits over the pager rather than
		// inside a page.
		rootView.addView(cart);
		lastOrderType = MySharedPreferences.getIntValue(this,
				"lastOrderType", 0);
		// A stored 0 (also the default) runs onPageSelected directly. Any other value is treated
		// as the raw page: the raw state is set by hand and the pager moves to that index. The
		// listener is bound only later in bindEvent, so onPageSelected is run here for the page
		// the pager now shows.
		if (lastOrderType == 0) {
			initializedPages.add(lastOrderType);
			onPageSelected(lastOrderType);
		} else {
			rawCheckBox.setChecked(true);
			cookedCheckBox.setChecked(false);
			pager.setCurrentItem(lastOrderType, false);
			cart.mType = 2;
			onPageSelected(pager.getCurrentItem());
		}
	}

	@Override
	public void bindEvent() {
		// From here on, swipes and setCurrentItem calls reach onPageSelected.
		pager.setOnPageChangeListener(this);
		cookedCheckBox.setOnClickListener(this);
		rawCheckBox.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	/**
	 * Returns the instance the cart events act on, or null before initView.
	 */
	public ShoppingCart getShoppingCart() {
		return cart;

	}

	public int getCurrentItem() {
		return currentItem;
	}
}

/*
 * Shows one goods item from the Parcelable "goods" intent extra and lets the user put it into the
 * shared GlobalVarUtil.ShoppingCart. It displays the item's name, soup, description and price,
 * with a paged gallery of its show images and a dot indicator. onCreate reads the extra and the
 * screen size, initData copies the goods fields, and init then builds the views (initView,
 * initCover) and attaches listeners (bindEvent). Pager pages come from the whs map built in
 * initCover, and onPageSelected moves the enabled dot using LastPosition. Adding to the cart sets
 * result 200, posts a ShowCartEvent and closes the screen.
 */
package com.meltavio.cook.activity.shopping;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.Show;
import com.meltavio.cook.mode.event.ShowCartEvent;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ToastUtils;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.WeakHashMap;

public class GoodsDetails extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private Goods goods;
	private ViewPager vp_cover;
	private TextView tv_desc;
	private Button bt_add_cart;
	private LinearLayout bt_back;
	private List<Show> showList;
	private String desc;
	private double price;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Page views keyed by position 0..n-1; Myadapter takes both its count and its pages from here,
	 * so the keys must stay contiguous from 0.
	 */
	private WeakHashMap<Integer, View> whs;
	private ImageView image;
	private RelativeLayout rl_content;
	private LinearLayout ll_point_group;
	private ImageView ponit;
	private TextView tv_recipe_name;
	private TextView tv_soup;
	private String name;
	private String soup;
	/**
	 * Loading, empty URI and failure all show the same placeholder drawable; images are cached in
	 * memory and on disc and fade in over 200 ms.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.xiangqingyenone).showImageForEmptyUri(R.drawable.xiangqingyenone)
			.showImageOnFail(R.drawable.xiangqingyenone).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new FadeInBitmapDisplayer(200)).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc(true).considerExifParams(true).build();
	/**
	 * True when no UserId is stored; onClick only touches the cart when this is false.
	 */
	private boolean isLogin;
	private TextView tv_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this has to
		// stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.layout_good_details);
		String userId = MySharedPreferences.getStringValue(GoodsDetails.this, "UserId");
		isLogin = TextUtils.isEmpty(userId);
		goods = getIntent().getParcelableExtra("goods");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// initData must run before init, because initView writes desc, price, name and soup into
		// the views; with goods null they stay null or 0.0.
		initData();
		init();

	}

	public void initView() {
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		bt_back = (LinearLayout) findViewById(R.id.bt_back);
		vp_cover = (ViewPager) findViewById(R.id.vp_cover);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		if (desc != null)
			tv_desc.setText(desc);
		tv_price = (TextView) findViewById(R.id.tv_price);
		// The double is concatenated as is, so a price of 12.5 shows as ￥12.5 and a price of 12 as
		// ￥12.0.
		tv_price.setText("￥" + price);
		bt_add_cart = (Button) findViewById(R.id.bt_add_cart);
		tv_recipe_name = (TextView) findViewById(R.id.tv_recipe_name);
		tv_recipe_name.setText(name);
		tv_soup = (TextView) findViewById(R.id.tv_soup);
		if (!TextUtils.isEmpty(soup))
			tv_soup.setText(soup);
		ll_point_group = (LinearLayout) findViewById(R.id.ll_point_group);
		initCover();
	}

	private void initCover() {
		whs = new WeakHashMap<Integer, View>();
		if (goods != null)
			showList = goods.getShowList();
		// With two or more show entries, one dot is added per image; a single entry makes no dots,
		// and onPageSelected's child-count check then skips the indicator.
		if (showList != null && showList.size() > 0) {
			for (int i = 0; i < showList.size(); i++) {
				if (showList.size() > 1) {
					ponit = new ImageView(this);
					ponit.setBackgroundResource(R.color.point_selector);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(8), UIUtils.dip2px(8));
					params.leftMargin = UIUtils.px2dip(20);
					params.leftMargin = 10;
					ponit.setEnabled(false);
					ponit.setLayoutParams(params);
					ll_point_group.addView(ponit);
					// Re-enables the dot at LastPosition on every pass, so after the loop only dot
					// 0 is enabled, since LastPosition starts at 0.
					ll_point_group.getChildAt(LastPosition).setEnabled(true);
				}
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setLayoutParams(params);
				// An entry that is null or has an empty showName still gets a page, just without
				// an image request, so the page count equals showList.size().
				if (showList.get(i) != null && !TextUtils.isEmpty(showList.get(i).showName))
					ImageLoader.getInstance().displayImage(showList.get(i).showName, image, options);
				whs.put(i, image);
			}
		} else {
			// Without show entries a single page is made and given an empty URI, so the options'
			// empty-URI placeholder is what appears.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(params);
			whs.put(0, image);
			ImageLoader.getInstance().displayImage("", image, options);
		}
		adapter = new Myadapter();
		vp_cover.setAdapter(adapter);
		// LastPosition is still 0 here because no page has been selected yet.
		vp_cover.setCurrentItem(LastPosition);
	}

	private Myadapter adapter;

	public void bindEvent() {
		bt_add_cart.setOnClickListener(this);
		vp_cover.setOnPageChangeListener(this);
		bt_back.setOnClickListener(this);
	}

	private void initData() {
		if (goods != null) {
			soup = goods.getSoup();
			desc = goods.getDesc();
			price = goods.getPrice();
			name = goods.getName();
		}
	}

	@Override
	protected void onDestroy() {
		whs.clear();
		// showList is the goods' own list, which the cart may now hold: it is let go, not cleared.
		showList = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
			break;
		case R.id.bt_add_cart:
			if (goods != null && !isLogin) {
				// The stock check uses this screen's own goods.buy: with inventory 0, or buy
				// already at inventory, nothing is added.
				if (goods.inventory == 0 || goods.buy >= goods.inventory) {
					ToastUtils.showShortToast("库存不足");
					return;
				} else {
					boolean isShopping = false;
					if (GlobalVarUtil.ShoppingCart.size() > 0) {
						// Entries are matched by getId. A match adds one to that cart entry's buy,
						// unless the entry already holds the whole stock.
						// The goods object itself is added, with buy 1, only when no id matches.
						for (Goods go : GlobalVarUtil.ShoppingCart) {
							if (go.getId().equals(goods.getId())) {
								int buy = go.getBuy();
								// The cap compares the cart entry's buy with this screen's
								// goods.inventory. With inventory 5, a cart buy of 4 becomes 5,
								// while a cart buy of 5 shows the stock toast and returns without
								// closing.
								if (buy >= goods.inventory) {
									ToastUtils.showShortToast("库存不足");
									return;
								}
								buy += 1;
								go.setBuy(buy);
								isShopping = true;
							}
						}
						if (isShopping == false) {
							goods.buy = 1;
							GlobalVarUtil.ShoppingCart.add(goods);
						}
					} else {
						goods.buy = 1;
						GlobalVarUtil.ShoppingCart.add(goods);
					}
					// ShoppingActivity.onActivityResult refreshes its cart bar when it receives
					// this 200 code.
					setResult(200);
					// 点餐页不取结果，靠 ShowCartEvent 刷新购物车
					EventBus.getDefault().post(new ShowCartEvent());
					finish();
					overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
				}
			} else {
				// Reached when goods is null or when isLogin is true.
				UIUtils.showToastSafe(R.string.no_login);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void init() {
		initView();
		bindEvent();
	}

	private int LastPosition = 0;

	@Override
	public void onPageSelected(int position) {
		if (ll_point_group.getChildCount() > 0) {
			// Turns off the previous dot before lighting the new one; moving from page 0 to page 2
			// disables dot 0 and enables dot 2.
			ll_point_group.getChildAt(LastPosition).setEnabled(false);
			ll_point_group.getChildAt(position).setEnabled(true);
		}
		LastPosition = position;
	}

	/**
	 * Serves the prebuilt ImageViews from whs instead of creating views. A position always returns
	 * the same instance, so destroyItem must remove it from the pager before it can be added
	 * again.
	 */
	private class Myadapter extends PagerAdapter {

		@Override
		public int getCount() {
			return whs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A missing key gives null, which is returned to the pager without being added.
			ImageView view = (ImageView) whs.get(position);
			if (view != null) {
				container.addView(view);
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}

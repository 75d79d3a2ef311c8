/*
 * A cart bar view that lists GlobalVarUtil.ShoppingCart in a sliding drawer, shows the item count
 * and total, and starts ordering. setCartAdapter binds the list once and afterwards only refreshes
 * it, then calcCartTotalPrice recounts and updates both count badges. The row plus and minus
 * listeners change an entry's buy and run the same refresh. initCart hands UIRunnable to
 * UIUtils.runInMainThread for a full refresh. The order button checks the stored UserId and
 * CurDeviceId before opening login, a bind dialog or payment, and mContext must be an Activity
 * because it is cast to one to start screens.
 */
package com.meltavio.cook.activity.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.activity.mine.BindNewDeviceActivity;
import com.meltavio.cook.adapter.CommonAdapter;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.util.DBUtils;
import com.meltavio.cook.util.DoubleUtils;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.view.WrapSlidingDrawer;
import com.meltavio.cook.view.diaglog.SelectMessageDialog;
import com.ixlerex.weican.R;

import java.util.List;

public class ShoppingCart extends RelativeLayout implements View.OnClickListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {

	private View shopping_cart;
	private RelativeLayout iv_cart;
	private WrapSlidingDrawer drawer;
	private View handle;
	private RelativeLayout content;
	private ListView lv_cart;
	private Button bt_xiadan;
	private CartAdapter cartAdapter;
	private TextView tv_cart_size;
	private TextView tv_total_price;
	private TextView tv_size;
	private Context mContext;
	/**
	 * One runnable, reused by every initCart call.
	 */
	private UIRunnable uiRunnable;
	// 点餐页用：1 熟餐 2 生餐；时段（2 午餐）
	public int mType;
	public int timeSection;

	/**
	 * 点餐页用：购物车由页面自己加到内容区（FrameLayout）最上层、贴底，container 只是页面放列表的容器
	 */
	public ShoppingCart(Activity activity, ViewGroup container) {
		this(activity);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public ShoppingCart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShoppingCart(Context context) {
		this(context, null);
	}

	public ShoppingCart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// Inflating into this view attaches the layout as its children and returns this view, so
		// hiding shopping_cart hides the whole bar.
		shopping_cart = View.inflate(context, R.layout.layout_shopping_cart, this);
		iv_cart = (RelativeLayout) shopping_cart.findViewById(R.id.iv_cart);
		drawer = (WrapSlidingDrawer) shopping_cart.findViewById(R.id.drawer);
		bt_xiadan = (Button) shopping_cart.findViewById(R.id.bt_xiadan);
		tv_cart_size = (TextView) shopping_cart.findViewById(R.id.tv_cart_size);
		tv_size = (TextView) shopping_cart.findViewById(R.id.tv_size);
		tv_total_price = (TextView) shopping_cart.findViewById(R.id.tv_total_price);
		handle = drawer.getHandle();
		content = (RelativeLayout) drawer.getContent();
		// The cart ListView has to be the first child of the drawer content.
		lv_cart = (ListView) content.getChildAt(0);
		lv_cart.setDivider(null);
		uiRunnable = new UIRunnable();
		bindEvent();
	}

	public void bindEvent() {
		bt_xiadan.setOnClickListener(this);
		handle.setOnClickListener(this);
		drawer.setOnDrawerCloseListener(this);
		drawer.setOnDrawerOpenListener(this);
	}

	public void setCartAdapter() {
		if (cartAdapter == null) {
			// Built once over GlobalVarUtil.ShoppingCart; later calls only notify, so a new
			// adapter is made only after destoryCart nulls this one.
			cartAdapter = new CartAdapter(mContext, GlobalVarUtil.ShoppingCart, R.layout.list_cart_item);
			lv_cart.setAdapter(cartAdapter);
		} else {
			cartAdapter.notifyDataSetChanged();
		}
		shopping_cart.setVisibility(GlobalVarUtil.ShoppingCart == null || GlobalVarUtil.ShoppingCart.size() <= 0 ? View.GONE : View.VISIBLE);
		calcCartTotalPrice();
	}

	public double calcCartTotalPrice() {
		double totalPrice = 0;
		int totalCount = 0;
		if (GlobalVarUtil.ShoppingCart.size() > 0) {
			// With items, the count shows on tv_cart_size while the drawer is open and on tv_size
			// while it is closed.
			tv_cart_size.setVisibility(drawer.isOpened() ? View.VISIBLE : View.GONE);
			tv_size.setVisibility(!drawer.isOpened() ? View.VISIBLE : View.GONE);
		} else {
			tv_cart_size.setVisibility(View.GONE);
			tv_size.setVisibility(View.GONE);
			// An empty cart hides both badges and toggles the drawer.
			drawer.animateToggle();
		}
		// Each entry adds DoubleUtils.mul(buy, price) to the total; for example, entries with buy
		// 2 and buy 1 give a count of 3 on both badges.
		for (Goods goods : GlobalVarUtil.ShoppingCart) {
			totalPrice = DoubleUtils.add(totalPrice, DoubleUtils.mul(goods.getBuy(), goods.getPrice()));
			totalCount += goods.getBuy();
		}
		tv_total_price.setText("共" + totalPrice + "元");
		// A 300 ms scale from 1x to 1.5x is started on both badges every time the totals are
		// recalculated.
		ScaleAnimation animation = new ScaleAnimation(1, 1.5f, 1, 1.5f);
		animation.setDuration(300);
		tv_cart_size.startAnimation(animation);
		tv_size.startAnimation(animation);
		tv_cart_size.setText(String.valueOf(totalCount));
		tv_size.setText(String.valueOf(totalCount));
		return totalPrice;
	}

	class CartAdapter extends CommonAdapter<Goods> {

		public CartAdapter(Context context, List<Goods> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, Goods item) {
			helper.setText(R.id.tv_good_name, item.getName());
			helper.setText(R.id.tv_price, "￥" + String.valueOf(item.getPrice()));
			helper.setText(R.id.tv_quantity, String.valueOf(item.getBuy()));
			Button bt_previous = helper.getView(R.id.bt_previous);
			Button bt_next = helper.getView(R.id.bt_next);
			// bt_previous raises and bt_next lowers the quantity; new listeners are bound on each
			// convert so that a recycled row acts on its current item.
			bt_previous.setOnClickListener(new PlusListener(item, helper));
			bt_next.setOnClickListener(new MinusListener(item, helper));
		}

		/**
		 * PlusListener raises the quantity by one, capped by stock and getBuyLimit. With inventory 5
		 * and a limit of 3, buy stops at 3.
		 */
		class PlusListener implements View.OnClickListener {
			private Goods item;
			private ViewHolder helper;

			public PlusListener(Goods item, ViewHolder helper) {
				this.item = item;
				this.helper = helper;
			}

			@Override
			public void onClick(View v) {
				// The stock check comes before the getBuyLimit check; either failure only shows a
				// toast and leaves buy unchanged.
				if (item.inventory == 0 || item.buy >= item.inventory) {
					ToastUtils.showShortToast("库存不足");
					return;
				} else {
					if (item.getBuy() < item.getBuyLimit()) {
						int buy = item.getBuy();
						buy += 1;
						item.setBuy(buy);
						cartAdapter.notifyDataSetChanged();
						calcCartTotalPrice();
					} else {
						ToastUtils.showShortToast("已达最大可购买数");
					}
				}
			}

		}

		/**
		 * MinusListener lowers the quantity by one. Falling below 1 removes the entry from the
		 * shared cart, and an empty cart hides the bar.
		 */
		class MinusListener implements View.OnClickListener {
			private Goods item;
			private ViewHolder helper;

			public MinusListener(Goods item, ViewHolder helper) {
				this.item = item;
				this.helper = helper;
			}

			@Override
			public void onClick(View v) {
				int buy = item.getBuy();
				// buy is lowered before the check, so an entry at 1 drops to 0 and is then passed
				// to DBUtils.deleteGoodsInfo.
				buy -= 1;
				item.setBuy(buy);
				if (item.getBuy() < 1) {
					DBUtils.getInstance(mContext).deleteGoodsInfo(item);
				}
				cartAdapter.notifyDataSetChanged();
				calcCartTotalPrice();
				// Visibility is recomputed after calcCartTotalPrice, so removing the last entry
				// first toggles the drawer and then hides the bar.
				shopping_cart.setVisibility(GlobalVarUtil.ShoppingCart == null || GlobalVarUtil.ShoppingCart.size() <= 0 ? View.GONE : View.VISIBLE);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handle:
			// With an empty cart the handle does nothing; otherwise the cart icon stays hidden
			// until onDrawerClosed shows it again.
			if (GlobalVarUtil.ShoppingCart.size() > 0) {
				iv_cart.setVisibility(View.GONE);
				drawer.animateToggle();
			}
			break;
		case R.id.bt_xiadan:
			String userId = MySharedPreferences.getStringValue(mContext, "UserId");
			// Without a stored UserId this opens login and stops, so the device check below runs
			// only for a logged-in user.
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
				return;
			}
			String deviceId = MySharedPreferences.getStringValue(mContext, "CurDeviceId");
			// A logged-in user without CurDeviceId is asked to bind a device; with both values
			// set, GoPayActivity opens.
			if (TextUtils.isEmpty(deviceId)) {
				showDialog();
			} else if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(mContext, GoPayActivity.class);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDrawerOpened() {
		// Same badge rule as calcCartTotalPrice: an open drawer shows tv_cart_size, a closed one
		// shows tv_size.
		if (GlobalVarUtil.ShoppingCart.size() > 0) {
			tv_cart_size.setVisibility(drawer.isOpened() ? View.VISIBLE : View.GONE);
			tv_size.setVisibility(!drawer.isOpened() ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	public void onDrawerClosed() {
		iv_cart.setVisibility(View.VISIBLE);
		if (GlobalVarUtil.ShoppingCart.size() > 0) {
			tv_cart_size.setVisibility(drawer.isOpened() ? View.VISIBLE : View.GONE);
			tv_size.setVisibility(!drawer.isOpened() ? View.VISIBLE : View.GONE);
		}
	}

	private void showDialog() {
		new SelectMessageDialog() {
			@Override
			public void yesOnClickListener() {
				Intent intent = new Intent(mContext, BindNewDeviceActivity.class);
				// The bind screen gets fromWhere set to the simple name of ShoppingActivity.
				intent.putExtra("fromWhere", ShoppingActivity.class.getSimpleName());
				((Activity) mContext).startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
			}

			@Override
			public void noOnClickListener() {
			}
		}.showDialog(mContext, R.string.bind, R.string.if_purcase_bind_device, false);
	}

	public void initCart() {
		// Called from ShoppingActivity.onResume and from clearCart.
		UIUtils.runInMainThread(uiRunnable);
	}

	/**
	 * 清空购物车（GOODS 表和共享列表）并刷新
	 */
	public void clearCart() {
		DBUtils.getInstance(mContext).deleteAllNote();
		// The refresh after the delete lets UIRunnable hide the bar if the shared list is now
		// empty.
		initCart();
	}

	/**
	 * 页面销毁时解除列表与共享购物车的绑定
	 */
	public void destoryCart() {
		// cartAdapter becomes null, so the next setCartAdapter or UIRunnable run builds a fresh
		// adapter.
		lv_cart.setAdapter(null);
		cartAdapter = null;
	}

	class UIRunnable implements Runnable {

		@Override
		public void run() {
			// A non-empty cart goes through setCartAdapter, which also recalculates the totals.
			// The empty branch only refreshes the list and hides the bar, skipping
			// calcCartTotalPrice, so the drawer is not toggled here.
			if (GlobalVarUtil.ShoppingCart != null && GlobalVarUtil.ShoppingCart.size() > 0) {
				setCartAdapter();
			} else {
				if (cartAdapter == null) {
					cartAdapter = new CartAdapter(mContext, GlobalVarUtil.ShoppingCart, R.layout.list_cart_item);
					lv_cart.setAdapter(cartAdapter);
				} else {
					cartAdapter.notifyDataSetChanged();
				}
				shopping_cart.setVisibility(View.GONE);
			}
		}

	}
}

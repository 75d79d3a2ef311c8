/*
 * Category goods list that stays empty until a MORE_CATEGORY broadcast arrives; each broadcast
 * reloads page 1, and after that pull-to-refresh, load-more and retry work as in the hot list. The
 * receiver is registered on the host activity in initData and unregistered in onDestroy.
 * CURRENT_STATE separates replacing the rows (refresh or category switch, which also scroll back
 * to the top) from appending the next page.
 */
package com.meltavio.cook.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import com.meltavio.cook.adapter.CommonAdapter;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.view.RoundImageView;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多分类商品列表
 */
public class MoreCategoryFragment extends BaseFragment {

	private final int PULL_TO_REFRESH = 0;
	private final int LOAD_MORE = 1;
	private final int SWITCH_STATE = 2;
	private int CURRENT_STATE = PULL_TO_REFRESH;
	/**
	 * Static page counter shared by every instance; it is reset to 1 on refresh, on a category
	 * switch and in onDestroyView.
	 */
	private static int more_category = 1;
	private List<Goods> list_goods = new ArrayList<Goods>();
	private GoodsAdapter adapter;
	private MoreCategoryReceive receiver;
	private int tasteId;

	@Override
	public void initData() {
		// Nothing is requested here: the spinner and the empty view both stay hidden until a
		// category switch.
		rl_empty.setVisibility(View.GONE);
		rl_loading.setVisibility(View.GONE);
		receiver = new MoreCategoryReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MORE_CATEGORY");
		// Registered on the activity context, so onDestroy must unregister it.
		mContext.registerReceiver(receiver, intentFilter);
		
	}

	@Override
	public void onRefresh() {
		CURRENT_STATE = PULL_TO_REFRESH;
		more_category = 1;
		initOrder(more_category);
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page only when the last reply had rows; otherwise it just stops the
		// indicator.
		if (haveMore) {
			CURRENT_STATE = LOAD_MORE;
			++more_category;
			initOrder(more_category);
		} else {
			onLoadFinish();
		}
	}
	@Override
	public void setOrderAdapter(List<Goods> hotnewList) {
		// SWITCH_STATE replaces the rows just as a refresh does; only LOAD_MORE appends.
		if (haveMore) {
			if (CURRENT_STATE == PULL_TO_REFRESH) {
				list_goods.clear();
				list_goods.addAll(hotnewList);
			}else if (CURRENT_STATE == SWITCH_STATE) {
				list_goods.clear();
				list_goods.addAll(hotnewList);
			}else if (CURRENT_STATE == LOAD_MORE) {
				list_goods.addAll(hotnewList);
			}
		}
		// The first reply creates the adapter, whose list already starts at the top; later replies
		// only notify it.
		if (adapter == null) {
			adapter = new GoodsAdapter(mContext, list_goods,
					R.layout.layout_shopping_list_item);
			lv_shopping.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			//切换分类或下拉刷新时回到顶部
			if (CURRENT_STATE == SWITCH_STATE || CURRENT_STATE == PULL_TO_REFRESH) {
				lv_shopping.setSelection(0);
			}
		}
		lv_shopping.setPullLoadEnable(list_goods.size() > 3);
		lv_shopping.setAutoLoadEnable(list_goods.size() > 3);
	}
	@Override
	public String serUrl() {
		return "http://shop-server.example:8070/cookapp/goods/classifylist";
	}
	@Override
	public void onDestroyView() {
		list_goods.clear();
		adapter = null;
		more_category = 1;
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		// Pairs with the registration in initData. The receiver is set to null so a second call
		// does nothing, and super then cancels the pending requests.
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	class GoodsAdapter extends CommonAdapter<Goods> {

		public GoodsAdapter(Context context, List<Goods> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, Goods item) {
			helper.setText(R.id.tv_recipe_food, item.getSoup());
			helper.setText(R.id.tv_price, String.valueOf(item.getPrice()));
			helper.setText(R.id.tv_recipe_name, item.getName());
			helper.setText(R.id.tv_price, item.getPrice() + "元");

			if (item.isPreferential == 1) {
				helper.setText(R.id.tv_youhui, "已优惠" + item.getFree() + "元");
				helper.getView(R.id.tv_youhui).setVisibility(View.VISIBLE);
			} else if (item.isTimeLimit == 1) {
				helper.setText(R.id.tv_youhui, "已优惠" + item.getFee() + "元");
				helper.getView(R.id.tv_youhui).setVisibility(View.VISIBLE);
			} else {
				helper.getView(R.id.tv_youhui).setVisibility(View.GONE);
			}

			Button view = helper.getView(R.id.bt_add_cart);
			Button bt_add_cart = helper.getView(R.id.bt_add_cart);
			bt_add_cart.setEnabled(item.getInventory() > 0);
			bt_add_cart
					.setBackgroundResource(item.getInventory() > 0 ? R.drawable.selector_button
							: R.color.no_enabled);
			bt_add_cart.setText(item.getInventory() > 0 ? "加入购物车" : "已卖光");
			bt_add_cart.setOnClickListener(new AddCartListener(item, helper));
			RoundImageView iv_cover = helper
					.getView(R.id.iv_cover);
			ImageLoader.getInstance().displayImage(item.cover, iv_cover, options);
		}
	}
	@Override
	public void onClick(View v) {
		// A retry starts over at page 1, which replaces the list.
		CURRENT_STATE = PULL_TO_REFRESH;
		more_category = 1;
		rl_loading.setVisibility(View.VISIBLE);
		initOrder(more_category);
	}
	class MoreCategoryReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's extras are not read: the category sent is whatever
			// GlobalVarUtil.CURRENT_STATE holds when the request's parameters are built.
			switchKinds();
		}
	}
	//切换分类
	public void switchKinds() {
		// Marks the reply as a replacement and shows the spinner before asking for page 1.
		CURRENT_STATE = SWITCH_STATE;
		rl_loading.setVisibility(View.VISIBLE);
		more_category = 1;
		initOrder(more_category);
	}
}

/*
 * Hot-goods list: it loads page 1 when created, replaces the rows on pull-to-refresh or retry, and
 * appends the next page on load-more, all through BaseFragment's request and parsing path.
 * CURRENT_STATE records which action started the pending request, so setOrderAdapter knows whether
 * to clear the list first.
 */
package com.meltavio.cook.fragment;

import android.content.Context;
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
 * 热销商品列表
 */
public class HotProductFragment extends BaseFragment {

	private final int PULL_TO_REFRESH = 0;
	private final int LOAD_MORE = 1;
	private int CURRENT_STATE = PULL_TO_REFRESH;
	/**
	 * Static, so every instance of this fragment shares the page counter; onDestroyView and each
	 * refresh reset it to 1.
	 */
	private static int host_product = 1;
	private List<Goods> list_goods = new ArrayList<Goods>();
	private GoodsAdapter adapter;

	@Override
	public void initData() {
		rl_loading.setVisibility(View.VISIBLE);
		host_product = 1;
		initOrder(host_product);
	}

	@Override
	public void onRefresh() {
		CURRENT_STATE = PULL_TO_REFRESH;
		host_product = 1;
		initOrder(host_product);
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page only when the last reply had rows; otherwise it just stops the
		// load-more indicator.
		if (haveMore) {
			CURRENT_STATE = LOAD_MORE;
			++host_product;
			initOrder(host_product);
		} else {
			onLoadFinish();
		}
	}

	/**
	 * The caller sets CURRENT_STATE, so a refresh returning 10 rows shows 10, and a load-more that
	 * follows with 10 more shows 20.
	 */
	@Override
	public void setOrderAdapter(List<Goods> list) {
		if (haveMore) {
			if (CURRENT_STATE == PULL_TO_REFRESH) {
				list_goods.clear();
				list_goods.addAll(list);
			} else if (CURRENT_STATE == LOAD_MORE) {
				list_goods.addAll(list);
			}
		}
		// The adapter wraps list_goods itself, so later changes only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new GoodsAdapter(mContext, list_goods,
					R.layout.layout_shopping_list_item);
			lv_shopping.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Load-more is offered only once more than 3 rows are shown.
		lv_shopping.setPullLoadEnable(list_goods.size() > 3);
		lv_shopping.setAutoLoadEnable(list_goods.size() > 3);
	}

	class GoodsAdapter extends CommonAdapter<Goods> {

		public GoodsAdapter(Context context, List<Goods> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, Goods item) {
			helper.setText(R.id.tv_recipe_food, item.getSoup());
			helper.setText(R.id.tv_price, item.getPrice() + "元");
			helper.setText(R.id.tv_recipe_name, item.getName());
			helper.setText(R.id.tv_price, item.getPrice() + "元");

			// The discount label shows the same amount that parseData took off the price.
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
			// Rows with no inventory get a disabled button in the no_enabled colour with sold-out
			// text.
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
	public void onDestroyView() {
		// Cleared so that a recreated view builds a fresh adapter starting from page 1.
		list_goods.clear();
		adapter = null;
		host_product = 1;
		super.onDestroyView();
	}

	@Override
	public String serUrl() {
		return "http://shop-server.example:8070/cookapp/goods/hotlist";
	}

	@Override
	public void onClick(View v) {
		// A retry starts over at page 1, which replaces the list.
		CURRENT_STATE = PULL_TO_REFRESH;
		host_product = 1;
		rl_loading.setVisibility(View.VISIBLE);
		initOrder(host_product);
	}
}

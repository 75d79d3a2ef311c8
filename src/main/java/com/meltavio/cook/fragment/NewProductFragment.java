/*
 * Shows a paged list of goods with pull-to-refresh and load-more. The page counter new_host is
 * reset to 1 by initData, onRefresh, the retry click and onDestroyView, and is raised only by
 * onLoadMore while haveMore is true; each path then passes it to initOrder. CURRENT_STATE is set
 * before every such call, and setOrderAdapter reads it to decide whether a batch of goods replaces
 * list_goods or is appended to it. The adapter is built once around list_goods and afterwards only
 * notified, and GoodsAdapter binds each Goods to one row.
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

public class NewProductFragment extends BaseFragment {

	private List<Goods> list_goods = new ArrayList<Goods>();
	private GoodsAdapter adapter;
	/**
	 * Static, so one counter is shared by every instance of this fragment and outlives any single
	 * view.
	 */
	private static int new_host = 1;

	private final int PULL_TO_REFRESH = 0;
	private final int LOAD_MORE = 1;
	/**
	 * Set before each initOrder call so that setOrderAdapter knows whether the next batch is a
	 * fresh first page or a follow-on page.
	 */
	private int CURRENT_STATE = PULL_TO_REFRESH;

	@Override
	public void initData() {
		rl_loading.setVisibility(View.VISIBLE);
		new_host = 1;
		initOrder(new_host);
	}

	@Override
	public void onRefresh() {
		CURRENT_STATE = PULL_TO_REFRESH;
		new_host = 1;
		initOrder(new_host);
	}

	@Override
	public void onLoadMore() {
		
		// With haveMore false no request is made and the page counter stays put; onLoadFinish
		// alone ends the load-more gesture.
		if (haveMore) {
			CURRENT_STATE = LOAD_MORE;
			// Raised before the call, so after pages 1 and 2 have loaded this asks for page 3.
			new_host++;
			initOrder(new_host);
		}else{
			onLoadFinish();
		}
	}

	@Override
	public void setOrderAdapter(List<Goods> goods_list) {

		// A batch is merged only while haveMore is true; otherwise list_goods is left as it is,
		// but the adapter step below still runs.
		if (haveMore) {
			if (CURRENT_STATE == PULL_TO_REFRESH) {
				list_goods.clear();
				list_goods.addAll(goods_list);
			} else if (CURRENT_STATE == LOAD_MORE) {
				list_goods.addAll(goods_list);
			}
		}
		
		// The adapter is null on the first batch and after onDestroyView; it wraps list_goods
		// itself, so later clear and addAll calls show up through notifyDataSetChanged.
		if (adapter == null) {
			adapter = new GoodsAdapter(mContext, list_goods, R.layout.layout_shopping_list_item);
			lv_shopping.setAdapter(adapter);
		} else{
			adapter.notifyDataSetChanged();
		}
		// Paging and auto-loading switch on only above three items: 3 goods leaves both off, 4
		// turns both on.
		lv_shopping.setPullLoadEnable(list_goods.size() > 3);
		lv_shopping.setAutoLoadEnable(list_goods.size() > 3);
		
	}

	@Override
	public String serUrl() {
		return "http://cook-api.example:8070/app/goods/hotnewlist";
	}

	class GoodsAdapter extends CommonAdapter<Goods> {
		/**
		 * Holds only the button of the row bound most recently, since every convert call
		 * overwrites it.
		 */
		private Button bt_add_cart;

		public GoodsAdapter(Context context, List<Goods> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, Goods item) {
			helper.setText(R.id.tv_recipe_food, item.getSoup());
			helper.setText(R.id.tv_recipe_name, item.getName());
			helper.setText(R.id.tv_price, item.getPrice() + "元");
			// isPreferential wins, showing getFree; only a non-preferential item with isTimeLimit
			// equal to 1 shows getFee, and any other item hides the label.
			if (item.isPreferential == 1) {
				helper.setText(R.id.tv_youhui, "已优惠" + item.getFree() + "元");
				helper.getView(R.id.tv_youhui).setVisibility(View.VISIBLE);
			} else {
				if (item.isTimeLimit == 1) {
					helper.setText(R.id.tv_youhui, "已优惠" + item.getFee() + "元");
					helper.getView(R.id.tv_youhui).setVisibility(View.VISIBLE);
				} else {
					helper.getView(R.id.tv_youhui).setVisibility(View.GONE);
				}
			}
			bt_add_cart = helper.getView(R.id.bt_add_cart);
			// One check on stock drives enabled state, background and text together, so an
			// inventory of 0 or below gives a disabled sold-out button.
			bt_add_cart.setEnabled(item.getInventory() > 0);
			bt_add_cart.setBackgroundResource(item.getInventory() > 0 ? R.drawable.selector_button : R.color.no_enabled);
			bt_add_cart.setText(item.getInventory() > 0 ? "加入购物车" : "已卖光");
			// A new listener is attached on every bind, carrying this row's item and holder.
			bt_add_cart.setOnClickListener(new AddCartListener(item, helper));

			RoundImageView iv_cover = helper.getView(R.id.iv_cover);
			ImageLoader.getInstance().displayImage(item.cover, iv_cover, options);

		}

	}

	@Override
	public void onClick(View v) {
		// A retry starts over at page 1, which replaces the list.
		CURRENT_STATE = PULL_TO_REFRESH;
		new_host = 1;
		rl_loading.setVisibility(View.VISIBLE);
		initOrder(new_host);
	}
	
	@Override
	public void onDestroyView() {
		// Dropping the adapter makes the next batch build a new one and attach it to the list view
		// again.
		list_goods.clear();
		adapter = null;
		new_host = 1;
		super.onDestroyView();
	}
}

/*
 * Base for the shop list screens: it inflates a pull-to-refresh list with loading, empty and retry
 * views, posts a paged Volley request to the URL a subclass supplies, parses the JSON reply off
 * the main thread and hands the goods to the subclass's setOrderAdapter on the main thread.
 * Subclasses drive paging through initData, onRefresh and onLoadMore, passing their own page
 * counter to initOrder. haveMore, set from each reply, tells them whether to ask for another page.
 * Item clicks open a detail screen, and the cart buttons add to the shared
 * GlobalVarUtil.ShoppingCart.
 */
package com.meltavio.cook.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.shopping.GoodsDetails;
import com.meltavio.cook.activity.shopping.ShoppingActivity;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.bluetooth.util.LogUtils;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.ThreadManager;
import com.meltavio.cook.mode.GoodItem;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.util.DoubleUtils;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.view.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 
 *基础fragment
 */
public abstract class BaseFragment extends Fragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	public View rootView;
	public Button bt_retry;
	public XListView lv_shopping;
	public RelativeLayout rl_loading;
	public RelativeLayout rl_empty;
	/**
	 * True after a reply with a non-empty list, and false after an empty or missing list or the
	 * failure message; subclasses read it before asking for the next page.
	 */
	public boolean haveMore;
	/**
	 * True when no UserId is stored (see onActivityCreated); AddCartListener adds to the cart only
	 * when this is false.
	 */
	public boolean isLogin;
	/**
	 * Last request sent; onDestroy checks it before cancelling.
	 */
	public MyStringRequest stringRequest;
	public RequestQueue requestQueue;
	public Gson gson;
	public Context mContext;
	public DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is kept as the context for preferences, the request body, the adapters
		// and the ShoppingActivity casts below.
		mContext = getActivity();
		View view = rootView = View.inflate(mContext,
				R.layout.layout_shopping_list, null);
		rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);

		bt_retry = (Button) view.findViewById(R.id.bt_retry);
		bt_retry.setOnClickListener(this);
		lv_shopping = (XListView) view.findViewById(R.id.lv_shopping);
		lv_shopping.setPullRefreshEnable(true);
		lv_shopping.setPullLoadEnable(true);
		lv_shopping.setAutoLoadEnable(true);
		lv_shopping.setXListViewListener(this);
		lv_shopping.setOnItemClickListener(this);
		// While the adapter has no rows, the list shows rl_empty in its place.
		lv_shopping.setEmptyView(rl_empty);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gson = new Gson();
		// Set up here rather than in onCreateView because initData, called at the end, may send a
		// request at once, and that needs the queue and Gson ready.
		requestQueue = MyApplication.getInstance().getVolleyRequest();
		options = MyApplication.getInstance().getImageOptions();
		String user = MySharedPreferences.getStringValue(mContext, "UserId");
		// isLogin ends up true when the UserId preference is empty or missing, and false once a
		// UserId is stored.
		isLogin = TextUtils.isEmpty(user);
		// Runs after the view exists, so subclasses can touch rl_loading and lv_shopping in
		// initData.
		initData();
	}

	public abstract void initData();

	public View getRootView() {
		return rootView;
	}

	/**
	 * Endpoint that each subclass posts its page requests to.
	 */
	public abstract String serUrl();

	/**
	 * start is the subclass's page counter, 1 for the first page. Replies go to parseData; a
	 * failure hides the spinner, shows the empty view and stops the list's refresh and load-more
	 * indicators.
	 */
	public void initOrder(int start) {
		stringRequest = new MyStringRequest(Request.Method.POST, serUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						rl_loading.setVisibility(View.GONE);
						rl_empty.setVisibility(View.VISIBLE);
						onLoadFinish();
					}
				}, start);
		// A 3000 ms timeout, 2 retries and a zero backoff multiplier, so each page gets at most
		// three attempts of 3 seconds each.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 0f));
		// Tagged with this fragment, so that onDestroy cancels only its own page requests.
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	class MyStringRequest extends StringRequest {
		int start;

		public MyStringRequest(int method, String url,
				Response.Listener<String> listener, Response.ErrorListener errorListener,
				int start) {
			super(method, url, listener, errorListener);
			this.start = start;
		}

		/**
		 * Sent as the POST form body: the device id (falling back to "default" when none is
		 * stored), the page number, and the taste id read from GlobalVarUtil.CURRENT_STATE when
		 * the request is sent.
		 */
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			HashMap<String, String> map = new HashMap<String, String>();
			String deviceId = MySharedPreferences.getStringValue(mContext, "CurDeviceId");
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "default";
			}
			map.put("deviceId", deviceId);
			map.put("start", String.valueOf(start));
			map.put("tasteId", String.valueOf(GlobalVarUtil.CURRENT_STATE));
			// Logs the request in GET form for reading only; the parameters still travel in the
			// body.
			LogUtils.i(getUrl() + "?deviceId=" + deviceId + "&tasteId="
					+ GlobalVarUtil.CURRENT_STATE + "&start=" + start);
			return map;
		}

		/**
		 * Decodes the body as UTF-8 whatever charset the server declares, falling back to the
		 * platform default only if UTF-8 is unsupported, and keeps Volley's cache headers.
		 */
		@Override
		protected Response<String> parseNetworkResponse(
				NetworkResponse response) {
			String parsed;
			try {
				parsed = new String(response.data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			return Response.success(parsed,
					HttpHeaderParser.parseCacheHeaders(response));
		}
	}

	/**
	 * Gson parsing runs on the short thread pool, and every view change is posted back to the main
	 * thread, since the views may only be touched there.
	 */
	public void parseData(final String json) {
		ThreadManager.ThreadPoolProxy shortPool = ThreadManager
				.getShortPool();
		shortPool.execute(new Runnable() {
			@Override
			public void run() {
				final GoodItem goodItem;
				try {
					goodItem = gson.fromJson(json, GoodItem.class);
				} catch (JsonSyntaxException e) {
					// as the catch below: logged, and the spinners stop
					e.printStackTrace();
					LogUtils.i("json解析出错");
					onLoadFinish();
					return;
				}
				UIUtils.runInMainThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (!TextUtils.isEmpty(json)) {
								if (goodItem != null) {
									// A non-empty list means more pages may follow. An empty or
									// missing list, or the failure message, ends paging by
									// clearing haveMore.
									if (goodItem.getList() != null && goodItem.list.size() > 0) {
										haveMore = true;
										rl_loading.setVisibility(View.GONE);
										List<Goods> list = goodItem.getList();
										// 适配器走起
										if (list.size() > 0 && list != null) {
											// Prices are changed in place on the Goods objects.
											// isPreferential takes precedence and uses free;
											// otherwise isTimeLimit uses fee, through
											// DoubleUtils.sub. The adapters then show this
											// adjusted price, with the matching amount as the
											// discount label.
											for (Goods go : list) {
												double price = go.getPrice();
												if (go.isPreferential == 1) {
													price = DoubleUtils.sub(price, go.free);
												} else if (go.isTimeLimit == 1) {
													price = DoubleUtils.sub(price, go.fee);
												}
												go.setPrice(price);
											}
										}
										// Reached only with a non-empty list, so subclasses always
										// see haveMore already set to true.
										setOrderAdapter(list);
									} else if ("加载失败".equals(goodItem.getMsg())
											|| goodItem.getList() == null
											|| goodItem.getList().size() == 0) {
										rl_loading.setVisibility(View.GONE);
										haveMore = false;
									}
									// Stops the list's indicators whether or not rows were added.
									onLoadFinish();
								}
								rl_loading.setVisibility(View.GONE);
							} else {
								rl_loading.setVisibility(View.GONE);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							LogUtils.i("json解析出错");
							onLoadFinish();
						}
					}
				});
			}
		});
	}

	// 拿到返回数据后
	public abstract void setOrderAdapter(List<Goods> hotnewList);

	// 刷新，设置更新时间
	public void onLoadFinish() {
		// Posted to the main thread because the parse-error path calls this from a pool thread.
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				lv_shopping.stopRefresh();
				lv_shopping.stopLoadMore();
				lv_shopping.setRefreshTime(getLastUpdateTime());
			}
		});
	}

	/**
	 * 获取上次更新时间
	 * 
	 * @return 上次更新时间
	 */
	private String getLastUpdateTime() {
		// The current time, shown in the list header as the last refresh time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return sdf.format(System.currentTimeMillis());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Requires every row to be a Goods and the host to be a ShoppingActivity. The Goods is
		// passed to GoodsDetails as an extra, with a right-to-left slide animation.
		Goods goods = (Goods) parent.getAdapter().getItem(position);
		Intent intent = new Intent(mContext, GoodsDetails.class);
		intent.putExtra("goods", goods);
		startActivityForResult(intent, 202);
		((ShoppingActivity) mContext).overridePendingTransition(
				R.anim.activity_right_to_left_in,
				R.anim.activity_right_to_left_out);
	}

	@Override
	public void onDestroy() {
		// Cancels every request tagged with this fragment, not only the last one.
		if (stringRequest != null && !stringRequest.isCanceled()) {
			requestQueue.cancelAll(this);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page time covers only the period the
		// page is visible.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * 加入购物车
	 */
	public void addCart(Goods item) {
		// Adds only while the item has stock and its own buy count is below inventory. If the cart
		// already holds a Goods with the same id, that entry's buy goes up by one unless it has
		// reached buyLimit: buy 2 with buyLimit 3 becomes 3, and the next click only shows the
		// limit toast. Otherwise the item joins the cart with buy 1, and the host ShoppingActivity
		// then refreshes its cart view.
		if (item.inventory != 0 && (item.buy < item.inventory)) {
			boolean isShopping = false;
			// When the cart is empty, the id search is skipped and the item is added directly.
			if (GlobalVarUtil.ShoppingCart.size() != 0) {
				for (Goods goods : GlobalVarUtil.ShoppingCart) {
					if (goods.getId().equals(item.getId())) {
						if (goods.buy < goods.buyLimit) {
							int buy = goods.getBuy() + 1;
							goods.setBuy(buy);
							isShopping = true;
						} else {
							ToastUtils.showShortToast("已达最大可购买数");
							return;
						}
					}
				}
				if (!isShopping) {
					item.buy = 1;
					GlobalVarUtil.ShoppingCart.add(item);
				}
			} else {
				item.buy = 1;
				GlobalVarUtil.ShoppingCart.add(item);
			}
			((ShoppingActivity) mContext).setCartAdapter();
		} else {
			ToastUtils.showShortToast("库存不足");
		}
	}

	/**
	 * Click handler that the subclass adapters attach to each row's add-to-cart button; it reads
	 * isLogin at click time.
	 */
	public class AddCartListener implements View.OnClickListener {

		private Goods item;
		private ViewHolder helper;

		public AddCartListener(Goods item, ViewHolder helper) {
			this.item = item;
			this.helper = helper;
		}

		@Override
		public void onClick(View view) {
			if (!isLogin) {
				addCart(item);
			} else {
				UIUtils.showToastSafe(R.string.no_login);
			}
		}
	}
}

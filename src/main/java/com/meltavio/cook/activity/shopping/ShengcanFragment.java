/*
 * Lists goods from the server page by page in an XListView, with dropdown filters for meal time,
 * goods type and price sort, and keeps the loading, empty and error views in step with each
 * request. The fragment is its own Retrofit Callback<GoodItem>: loadGoodList sends the filters and
 * pageIndex, and success or failure replaces or appends adapter data and stops the pull
 * indicators. Filter state sits in goodsType, priceSort and timeSection, which
 * applyFilterSelection and the event handlers rewrite before reloading. The cart is shared with
 * the host ShengcanActivity, and EventBus posts about devices or time mismatches reset to page 1.
 */
package com.meltavio.cook.activity.shopping;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseFragment.OnInitShowListener;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.activity.mine.ManageDeviceActivity;
import com.meltavio.cook.adapter.OrderMealAdapter;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.mode.GoodItem;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.event.ShengcanReloadEvent;
import com.meltavio.cook.mode.event.TimeMismatchesEvent;
import com.meltavio.cook.util.DoubleUtils;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.RetrofitUtils;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.view.XListView;
import com.meltavio.cook.view.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.FilterOptionAdapter;
import unnamed.FilterToggleListener;
import unnamed.ShengcanGuideDismissListener;
import unnamed.OverlayClickListener;
import unnamed.PriceItemClickListener;
import unnamed.ShengcanShowDialogCallback;
import unnamed.TimeSectionClickListener;
import unnamed.ShengcanTypeItemClickListener;

/**
 * 商城生餐
 * 
 */
public class ShengcanFragment extends BaseOrderFragment implements OnClickListener,
		OnItemClickListener, OnInitShowListener, IXListViewListener,
		Callback<GoodItem> {

	/**
	 * Set from outside; when present, applyFilterSelection paints it white after each filter
	 * choice.
	 */
	private FrameLayout highlightLayer;
	private boolean viewInitialized;
	// 是否在加载数据中
	private boolean loading;
	/**
	 * Page 1 replaces the adapter's data in success and any higher page appends; refresh, device
	 * events and the error retry set it back to 1, onLoadMore raises it.
	 */
	private int pageIndex = 1; // 获取那一页数据
	// 是否还有更多数据
	private boolean hasMoreData;
	private XListView goodsListView;

	private View rootView;
	/**
	 * Taken from the host activity, not created here, so fragment and activity work on one cart
	 * object.
	 */
	private ShoppingCart shoppingCart;
	private OrderMealAdapter mealAdapter;
	private boolean resumeHandled = true;
	/**
	 * onResume时是否需要加载数据
	 */
	private boolean needsRefresh = true;
	/**
	 * Read once when the view is created and sent by checkShowDialog.
	 */
	private String userId;

	private View loadingView;
	private View emptyView;
	/**
	 * Gate for loadGoodList: while false no request goes out. It starts false, the error retry
	 * clears it again, and only setReloadEnabled can set it true.
	 */
	private boolean reloadEnabled;
	private View errorView;
	private RadioGroup timeRadioGroup;
	private RadioButton allTimeRadio;
	private RadioButton timeSectionRadio;
	private View timeOverlayRef;

	private LinearLayout deviceAddressBar;

	private TextView addressText;

	private FrameLayout timeFilterLayer, typeFilterLayer, priceFilterLayer;

	private LinearLayout timeDropdown, typeDropdown, priceDropdown;

	private TextView timeLabel, typeLabel, priceLabel;

	private View timeOverlay, typeOverlay, priceOverlay;

	private ListView typeListView, priceListView;

	private FilterOptionAdapter typeAdapter, priceAdapter;

	private String[] goodsTypeNames, priceSortNames;

	/**
	 * One listener instance serves all three dimming overlays; it is built with this fragment at
	 * construction, before any view exists.
	 */
	private OnClickListener overlayClickListener = new OverlayClickListener(
			this);

	/**
	 * Nothing in this class reads these directly; they are only reached through the accessors near
	 * the end.
	 */
	private boolean timeFilterOpen = false, typeFilterOpen = false,
			priceFilterOpen = false;

	public void setHighlightLayer(
			FrameLayout highlightLayer) {
		this.highlightLayer = highlightLayer;
	}

	public FrameLayout getHighlightLayer() {
		return highlightLayer;
	}

	public FrameLayout getTimeFilterLayer() {
		return timeFilterLayer;
	}

	public FrameLayout getTypeFilterLayer() {
		return typeFilterLayer;
	}

	public FrameLayout getPriceFilterLayer() {
		return priceFilterLayer;
	}

	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	public LinearLayout getTimeDropdown() {
		return timeDropdown;
	}

	public LinearLayout getTypeDropdown() {
		return typeDropdown;
	}

	public LinearLayout getPriceDropdown() {
		return priceDropdown;
	}

	public TextView getPriceLabel() {
		return priceLabel;
	}

	public TextView getTypeLabel() {
		return typeLabel;
	}

	public TextView getTimeLabel() {
		return timeLabel;
	}

	public FilterOptionAdapter getTypeAdapter() {
		return typeAdapter;
	}

	public FilterOptionAdapter getPriceAdapter() {
		return priceAdapter;
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		userId = MySharedPreferences.getStringValue(mContext, "UserId");
		rootView = inflater.inflate(R.layout.f_shangcheng_order, null);
		// 先从宿主Activity中取购物车对象
		shoppingCart = ((ShengcanActivity) getActivity()).getShoppingCart();
		// Registration lets the onEventMainThread handlers below receive posts until onDestroy
		// unregisters. The cast above means the fragment only works inside a ShengcanActivity.
		EventBus.getDefault().register(this);
		initView();

		return rootView;
	}

	/**
	 * The guide is added to the activity's content root, not the fragment's layout, so it covers
	 * the whole screen; hint_guide hands its own view to ShengcanGuideDismissListener.
	 */
	private void showGuideOverlay() {
		View view = View.inflate(getActivity(), R.layout.sc_guide_overlay2,
				null);
		LayoutParams lp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(
				view, lp);
		/**
		 * for: 隐藏引导页
		 */
		View hintGuideLayout = view.findViewById(R.id.hint_guide);
		hintGuideLayout.setOnClickListener(new ShengcanGuideDismissListener(this,
				hintGuideLayout));
	}

	/**
	 * The adapter registered itself with EventBus in initView, so it has to be unregistered here
	 * too, alongside this fragment.
	 */
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().unregister(mealAdapter);
		shoppingCart.destoryCart();
		mealAdapter.destoryAdapter();
	};

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Not called from this class; it must run after initView, since every view it touches is null
	 * before that.
	 */
	public void bindEvent() {
		bindFilterListeners();
		deviceAddressBar.setOnClickListener(this);
		
	}

	/**
	 * Views are looked up before the adapter is attached, and initFilterViews must finish before
	 * bindEvent or applyFilterSelection touch the filter views.
	 */
	public void initView() {
		goodsListView = (XListView) rootView.findViewById(R.id.order_listview);

		loadingView = rootView.findViewById(R.id.loading_view_progress);
		emptyView = rootView.findViewById(R.id.empty_list);
		errorView = rootView.findViewById(R.id.error_view);
		rootView.findViewById(R.id.error_img).setOnClickListener(this);

		goodsListView.setPullRefreshEnable(true);
		goodsListView.setPullLoadEnable(true);
		goodsListView.setAutoLoadEnable(true);
		// 设置xlistview的刷新事件监听
		goodsListView.setXListViewListener(this);
		goodsListView.setOnItemClickListener(this);
		// 传入购物车对象
		mealAdapter = new OrderMealAdapter(getActivity(), null,
				R.layout.f_shangcheng_order_item, shoppingCart,
				2);
		// The adapter is an EventBus subscriber of its own and stays registered until onDestroy.
		EventBus.getDefault().register(mealAdapter);
		goodsListView.setAdapter(mealAdapter);

		initFilterViews();

		deviceAddressBar = (LinearLayout) rootView
				.findViewById(R.id.device_address);
		addressText = (TextView) rootView.findViewById(R.id.txt_address);
		viewInitialized = true;
	}

	/**
	 * The status views are null-checked but goodsListView is not, so this needs initView to have
	 * run.
	 */
	public void hideStatusViews() {
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		if (emptyView != null)
			emptyView.setVisibility(View.GONE);
		if (errorView != null)
			errorView.setVisibility(View.GONE);
		goodsListView.setEnabled(true);
	}

	/**
	 * The list is disabled only when an empty view exists to cover it; hideStatusViews enables it
	 * again.
	 */
	private void showEmptyState() {
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			goodsListView.setEnabled(false);
		}
		if (errorView != null)
			errorView.setVisibility(View.GONE);
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public void onInitShow() {
	}

	/**
	 * Maps the incoming category to a row of the type list: classic to 1, new to 2, preferential
	 * to 3. For classic, goodsType is rewritten to typeAdapter's value for row 1 and the label
	 * shows goodsTypeNames[1]; any other category leaves the filter as it is.
	 */
	public void initCategory() {
		if (CATEGORY_NEW.equals(goodsType)) {
			applyFilterSelection(typeAdapter, 2, typeLabel, typeDropdown,
					goodsTypeNames);
		} else if (CATEGORY_CLASSIC.equals(goodsType)) {
			applyFilterSelection(typeAdapter, 1, typeLabel, typeDropdown,
					goodsTypeNames);
		} else if (CATEGORY_PREFERENTIAL.equals(goodsType)) {
			applyFilterSelection(typeAdapter, 3, typeLabel, typeDropdown,
					goodsTypeNames);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads true when the preference is unset; while it stays true, every resume adds the
		// guide and skips the data load below.
		boolean hasFirst = MySharedPreferences.getBooleanValue(getActivity(),
				"ShengcanActFirst", true);
		if (hasFirst) { // 首次 设置一个引导页面
			needsRefresh = false;
			resumeHandled = false;
			showGuideOverlay();
		}
		// needsRefresh is cleared at once, so later resumes skip this block until setIsInit(true)
		// asks for it again.
		if (needsRefresh) {
			resumeHandled = false;
			needsRefresh = false;
			loadingView.setVisibility(View.VISIBLE);
			initCategory();
			// The spinner is shown here, but this path sends no goods request itself; loadGoodList
			// is not called.
			checkShowDialog();
		}

		// Refreshed on each resume, so a device bound on another screen shows once the user
		// returns.
		if (Costants.currentDevice != null) {
			addressText.setText("收餐地址:"
					+ Costants.currentDevice.getAddress().toString());
		} else {
			addressText.setText("点自烹餐需绑定身边的一台烹魔方微波炉");
		}

	}

	public void setReloadEnabled(boolean reloadEnabled) {
		this.reloadEnabled = reloadEnabled;
	}

	public void checkShowDialog() {
		RetrofitUtils.createApiForJson().getIsShowDialog(userId,
				new ShengcanShowDialogCallback(this));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Does nothing unless reloadEnabled is set. An empty stored device id is sent as "default",
	 * and time section "3" is sent as TIME_LUNCH, so timeSection must not be null here.
	 * hasMoreData is set true up front and cleared by the empty-result paths of success.
	 */
	public void loadGoodList() {
		if (reloadEnabled) {
			hasMoreData = true;
			String deviceId = MySharedPreferences.getStringValue(
					getActivity(), "CurDeviceId");
			RetrofitUtils.createApiForJson().getGoodList(
					TextUtils.isEmpty(deviceId) ? "default" : deviceId,
					goodsType, priceSort, timeSection.equals("3") ? TIME_LUNCH
							: timeSection, "1", pageIndex, this);
		}

	}

	@Override
	public void failure(RetrofitError error) {
		// A network failure hides the other status views, stops the spinners and shows the error
		// view; tapping error_img retries.
		hideStatusViews();
		// onLoadFinish also clears loading, so a later load-more is not blocked by the failed
		// request.
		onLoadFinish();
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Forces the time filter back: the label takes timeSectionRadio's text through a one-element
	 * options array at position 0, allTimeRadio is checked, timeSection becomes TIME_LUNCH and the
	 * cart's section 2. A null adapter keeps goodsType and priceSort unchanged. This repeats the
	 * code 25 branch of success.
	 */
	public void onEventMainThread(TimeMismatchesEvent tms) {
		shoppingCart.timeSection = 2;
		applyFilterSelection(null, 0, timeLabel, timeDropdown, new String[] {
				timeSectionRadio.getText().toString() });
		timeSection = TIME_LUNCH;
		shoppingCart.timeSection = 2;
		allTimeRadio.setChecked(true);
		pageIndex = 1;
		checkShowDialog();
	}

	/**
	 * With a device bound, soldOutReported is cleared so the next all-category sold-out result on
	 * page 1 is logged again.
	 */
	public void onEventMainThread(ShengcanReloadEvent action) {
		if (Costants.currentDevice != null) {
			soldOutReported = false;
			addressText.setText("收餐地址:"
					+ Costants.currentDevice.getAddress().toString());
		} else {
			addressText.setText("点自烹餐需绑定身边的一台烹魔方微波炉");
		}
		pageIndex = 1;
		loadingView.setVisibility(View.VISIBLE);
		loadGoodList();
	}

	/**
	 * 仅处理string为changeDevice的消息
	 */
	public void onEventMainThread(String string) {
		// Any other string post is ignored; on a device change the cart is emptied before page 1
		// is fetched.
		if (string.equals("changeDevice")) {
			soldOutReported = false;
			shoppingCart.clearCart();
			pageIndex = 1;
			loadingView.setVisibility(View.VISIBLE);
			loadGoodList();
		}
	}

	/**
	 * Four cases: code 0 with items fills or appends the list; code 24 with no items on page 1
	 * shows the empty state; code 25 resets the time filter; anything else ends paging and shows
	 * empty only if the adapter holds nothing.
	 */
	@Override
	public void success(GoodItem goodItem, Response response) {
		if (goodItem != null && goodItem.getCode() == 0) {
			if (goodItem.getList() != null && goodItem.getList().size() > 0) {
				hasMoreData = true;
				// Prices are discounted in place before the adapter sees the items.
				applyPreferentialPrice(goodItem.getList());

				if (pageIndex == 1) {
					mealAdapter.updataAndClear(goodItem.getList());
					goodsListView.setAdapter(mealAdapter);

					// The SoldOutEvent is logged at most once until soldOutReported is cleared by
					// a device event.
					if (goodsType.equals(CATEGORY_ALL) && !soldOutReported) {
						List<Goods> goodsList = goodItem.getList();
						boolean reportSoldOut = false;
						// The loop only advances while items are sold out, so the flag is set only
						// when it reaches the last index. Inventories [0, -1] set it at i = 1; [0,
						// 0, 3] stop at i = 2 before the check and do not.
						for (int i = 0; i < goodsList.size()
								&& goodsList.get(i).getInventory() <= 0; i++) {
							if (i == goodsList.size() - 1) {
								reportSoldOut = true;
							}
						}
						if (reportSoldOut) {
							soldOutReported = true;
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("MealType", "生餐");
							map.put("supplierId",
									goodItem.getSupplierId() == null ? ""
											: goodItem.getSupplierId());
							MobclickAgent.onEvent(getActivity(),
									"SoldOutEvent", map);
						}
					}
				} else {
					// Later pages append, so scrolled-in items stay in place.
					mealAdapter.addItems(goodItem.getList());
				}
				hideStatusViews();
				onLoadFinish();

			}
		} else if (goodItem != null && goodItem.getCode() == 24
				&& (goodItem.getList() == null || goodItem.getList().isEmpty())
				&& pageIndex == 1) {
			// Clears the adapter's data so stale items from another filter don't remain behind the
			// empty view.
			hasMoreData = false;
			hideStatusViews();
			onLoadFinish();
			mealAdapter.clearData2();
			showEmptyState();
			if (goodsType.equals(CATEGORY_ALL) && !soldOutReported) {
				soldOutReported = true;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("MealType", "生餐");
				map.put("supplierId",
						goodItem.getSupplierId() == null ? ""
								: goodItem.getSupplierId());
				MobclickAgent.onEvent(getActivity(), "SoldOutEvent", map);
				Log.d("MyTest", "SoldOutEvent");
			}
		} else if (goodItem != null && goodItem.getCode() == 25) {
			// The server rejects the time section: the filter falls back as in the
			// TimeMismatchesEvent handler and the server's message is shown as a toast.
			shoppingCart.timeSection = 2;
			applyFilterSelection(null, 0, timeLabel, timeDropdown,
					new String[] {
							timeSectionRadio.getText().toString() });
			timeSection = TIME_LUNCH;
			shoppingCart.timeSection = 2;
			allTimeRadio.setChecked(true);
			pageIndex = 1;
			checkShowDialog();
			ToastUtils.showShortToast(goodItem.msg);
		} else {
			// Also reached by code 24 on a later page; existing items then stay, since the empty
			// state needs an empty adapter.
			hasMoreData = false;
			hideStatusViews();
			onLoadFinish();
			if (mealAdapter.getCount() == 0) {
				showEmptyState();
			}
		}
	}

	/**
	 * The only place loading is cleared; every finished request path calls it to stop both
	 * indicators.
	 */
	public void onLoadFinish() {
		loading = false;
		goodsListView.stopRefresh();
		goodsListView.stopLoadMore();
		goodsListView.setRefreshTime(getLastUpdateTime());
	}

	private String getLastUpdateTime() {
		// hh is the 12-hour field, so 14:05:09 is stamped as 02:05:09.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return formatter.format(System.currentTimeMillis());
	}

	@Override
	public void onRefresh() {
		// Not guarded by loading, so a pull refresh always restarts at page 1.
		loading = true;
		pageIndex = 1;
		loadGoodList();
	}

	@Override
	public void onLoadMore() {
		// While a request is running the call is ignored; with no more data it only stops the
		// indicator, and pageIndex is raised before the request so success knows to append.
		if (!loading) {
			if (hasMoreData) {
				pageIndex++;
				loading = true;
				loadGoodList();
			} else {
				onLoadFinish();
			}
		}
	}

	private void initFilterViews() {
		// Of the three bars, orderDeal_filer_type holds the meal time, orderDeal_filer_distance the
		// goods type and orderDeal_filer_filerState the price sort.
		timeFilterLayer = (FrameLayout) rootView
				.findViewById(R.id.orderDeal_filer_type);
		timeLabel = (TextView) rootView.findViewById(R.id.orderDeal_filer_type1);
		timeDropdown = (LinearLayout) rootView
				.findViewById(R.id.orderDeal_filer_time_ll);
		timeRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.sort_radiogroup);
		allTimeRadio = (RadioButton) rootView.findViewById(R.id.all_time);
		timeSectionRadio = (RadioButton) rootView.findViewById(R.id.by_section);
		timeOverlay = rootView.findViewById(R.id.orderDeal_autoWidthFirst);
		// Both fields hold the same view; timeOverlayRef is the one returned by the getter.
		timeOverlayRef = rootView.findViewById(R.id.orderDeal_autoWidthFirst);

		typeFilterLayer = (FrameLayout) rootView
				.findViewById(R.id.orderDeal_filer_distance);
		typeDropdown = (LinearLayout) rootView
				.findViewById(R.id.orderDeal_filer_type_ll);
		typeListView = (ListView) rootView.findViewById(R.id.orderDeal_canyin);
		typeLabel = (TextView) rootView.findViewById(R.id.orderDeal_filer_type2);
		typeOverlay = rootView.findViewById(R.id.orderDeal_autoWidth);

		priceFilterLayer = (FrameLayout) rootView
				.findViewById(R.id.orderDeal_filer_filerState);
		priceDropdown = (LinearLayout) rootView
				.findViewById(R.id.orderDeal_filer_distance_ll);
		priceListView = (ListView) rootView
				.findViewById(R.id.orderDeal_distance);
		priceLabel = (TextView) rootView
				.findViewById(R.id.orderDeal_filer_filerState1);
		priceOverlay = rootView.findViewById(R.id.orderDeal_autoWidth2);

		// The adapters need typeListView and priceListView, which are found just above.
		initFilterAdapters();
	}

	public String[] getGoodsTypeNames() {
		return goodsTypeNames;
	}

	public String[] getPriceSortNames() {
		return priceSortNames;
	}

	/**
	 * Each adapter is built from the same array later passed as options to applyFilterSelection,
	 * so a row position indexes both.
	 */
	private void initFilterAdapters() {
		goodsTypeNames = getResources().getStringArray(
				R.array.shengcan_goodstype);
		typeAdapter = new FilterOptionAdapter(this, getActivity(),
				Arrays.asList(goodsTypeNames),
				R.layout.order_deal_filter_top_item);
		typeListView.setAdapter(typeAdapter);

		priceSortNames = getResources().getStringArray(
				R.array.shengcan_pricesort);
		priceAdapter = new FilterOptionAdapter(this, getActivity(),
				Arrays.asList(priceSortNames),
				R.layout.order_deal_filter_top_item);
		priceListView.setAdapter(priceAdapter);
	}

	private void bindFilterListeners() {
		// One toggle listener serves all three filter bars, and one TimeSectionClickListener
		// serves both time radios.
		FilterToggleListener filterToggleListener = new FilterToggleListener(
				this, null);
		timeFilterLayer.setOnClickListener(filterToggleListener);
		typeFilterLayer.setOnClickListener(filterToggleListener);
		priceFilterLayer.setOnClickListener(filterToggleListener);

		timeOverlay.setOnClickListener(overlayClickListener);
		typeOverlay.setOnClickListener(overlayClickListener);
		priceOverlay.setOnClickListener(overlayClickListener);

		typeListView
				.setOnItemClickListener(new ShengcanTypeItemClickListener(this));
		priceListView
				.setOnItemClickListener(new PriceItemClickListener(
						this));

		TimeSectionClickListener timeSectionCL = new TimeSectionClickListener(
				this);
		allTimeRadio.setOnClickListener(timeSectionCL);
		timeSectionRadio.setOnClickListener(timeSectionCL);

	}

	public void applyFilterSelection(FilterOptionAdapter fadapter, int position,
			TextView label, ViewGroup dropdown, String[] options) {
		// The adapter's identity picks the field: typeAdapter writes goodsType, any other adapter
		// writes priceSort. For the price list at row 1, priceSort becomes priceAdapter's value
		// for row 1 and the label shows options[1]; position must be within options.
		if (fadapter != null) {// 时间筛选时传入null
			if (fadapter == typeAdapter) {
				goodsType = fadapter.getOptionValue(position) + "";
			} else {
				priceSort = fadapter.getOptionValue(position) + "";
			}
		}
		// Restores the down arrow and grey text and closes the dropdown, the same reset
		// resetFilterView applies.
		Drawable dw = getResources().getDrawable(R.drawable.popup_arrow_dwon_d);
		dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
		label.setCompoundDrawables(null, null, dw, null);
		label.setText(options[position]);
		label.setTextColor(getResources().getColor(R.color.tv_gray_98));
		dropdown.setVisibility(View.GONE);
		if (highlightLayer != null) {
			highlightLayer.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * 计算优惠后的价格
	 */
	private void applyPreferentialPrice(List<Goods> goods) {
		double totalPrice;
		// Each item's price is replaced, so the list must be fresh from the response; a second
		// pass would subtract again. A price of 12.5 with free 2 and isPreferential 1 becomes
		// 10.5; other items keep their price.
		if (goods.size() > 0 && goods != null) {
			for (Goods item : goods) {
				totalPrice = item.getPrice();
				if (item.isPreferential == 1) {
					totalPrice = DoubleUtils.sub(totalPrice, item.free);
				}
				item.setPrice(totalPrice);
			}
		}
	}

	public void setTimeFilterOpen(boolean timeFilterOpen) {
		this.timeFilterOpen = timeFilterOpen;
	}

	public boolean isTimeFilterOpen() {
		return timeFilterOpen;
	}

	public void setTypeFilterOpen(boolean typeFilterOpen) {
		this.typeFilterOpen = typeFilterOpen;
	}

	public boolean isTypeFilterOpen() {
		return typeFilterOpen;
	}

	public void setPriceFilterOpen(boolean priceFilterOpen) {
		this.priceFilterOpen = priceFilterOpen;
	}

	public boolean isPriceFilterOpen() {
		return priceFilterOpen;
	}

	/**
	 * Writes needsRefresh; true makes the next onResume run initCategory and checkShowDialog.
	 */
	public void setIsInit(boolean isInit) {
		this.needsRefresh = isInit;
	}

	public View getLoadingView() {
		return loadingView;
	}

	public RadioButton getAllTimeRadio() {
		return allTimeRadio;
	}

	public RadioButton getTimeSectionRadio() {
		return timeSectionRadio;
	}

	public View getTimeOverlayRef() {
		return timeOverlayRef;
	}

	public View getErrorView() {
		return errorView;
	}

	/**
	 * Same visual reset as the tail of applyFilterSelection, but no filter value changes and the
	 * highlight layer is untouched.
	 */
	public void resetFilterView(ViewGroup dropdown, TextView label) {
		Drawable dw = getResources().getDrawable(R.drawable.popup_arrow_dwon_d);
		label.setTextColor(getResources().getColor(R.color.tv_gray_98));
		dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
		label.setCompoundDrawables(null, null, dw, null);
		dropdown.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.device_address:
			// When isLogin() returns true the login screen opens, otherwise device management;
			// each tags fromWhere with the caller.
			if (MyApplication.isLogin()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("fromWhere", "ShengcanActivity");
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), ManageDeviceActivity.class);
				intent.putExtra("fromWhere", "ShengcanFragment");
				startActivity(intent);
			}
			break;
		case R.id.error_img:

			pageIndex = 1;
			loadingView.setVisibility(View.VISIBLE);
			// reloadEnabled is cleared before checkShowDialog, so loadGoodList stays idle until
			// setReloadEnabled(true) is called.
			reloadEnabled = false;
			checkShowDialog();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The item is taken through the list's own adapter; it is sent with type 2 and the host
		// activity's carftType.
		Goods g = (Goods) parent.getAdapter().getItem(position);
		Intent i = new Intent(mContext, GoodsDetails.class);
		i.putExtra("goods", g);
		i.putExtra("type", 2);
		i.putExtra("cartType", ((ShengcanActivity) getActivity()).carftType);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.push_in,
				R.anim.hold);
	}

	/**
	 * Cleared only by the device-change and reload event handlers.
	 */
	private boolean soldOutReported;

}

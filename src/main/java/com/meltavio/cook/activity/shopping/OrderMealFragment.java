/*
 * Shows a paged, filterable list of meals for a delivery location and lets the user submit an
 * order from it. The location comes either from a one-shot AMap network fix or from an address
 * saved in shared preferences, and EventBus events can replace it later. Each of these paths ends
 * in checkShowDialog or resetAndLoad. Meal pages are fetched through Retrofit with this fragment
 * as the callback. success reads the response code, fills or extends the OrderMealAdapter,
 * advances pageIndex and reports an all-sold-out first page to Umeng once per address. The filter
 * bars and radio buttons are driven by listener classes built with this fragment, which reach its
 * private views and flags through the static accessors that take the fragment.
 */
package com.meltavio.cook.activity.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseFragment.OnInitShowListener;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.adapter.OrderMealAdapter;
import com.meltavio.cook.mode.AddressItem;
import com.meltavio.cook.mode.AddressItem.AddressBean;
import com.meltavio.cook.mode.GoodItem;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.RefreshCookMeal;
import com.meltavio.cook.mode.event.ClickMealAddress;
import com.meltavio.cook.mode.event.OrderingFirstEvent;
import com.meltavio.cook.mode.event.TimeMismatchesEvent;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DoubleUtils;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.RetrofitUtils;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.XListView;
import com.meltavio.cook.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.TimeRadioListener;
import unnamed.MaskClickListener;
import unnamed.GuideDismissListener;
import unnamed.ShowDialogCallback;
import unnamed.TypeItemClickListener;
import unnamed.SortItemClickListener;
import unnamed.DefaultApplyCallback;
import unnamed.ApplyCallback;
import unnamed.FilterClickListener;
import unnamed.FilterAdapter;

/**
 * Implementing Callback<GoodItem> makes the fragment the receiver of every meal-list response.
 * Implementing AMapLocationListener makes the location fix arrive in
 * onLocationChanged(AMapLocation).
 */
public class OrderMealFragment extends BaseOrderFragment implements
		OnClickListener, OnItemClickListener, AMapLocationListener,
		OnInitShowListener, IXListViewListener, Callback<GoodItem> {

	/**
	 * Request location in "longitude,latitude" form, the same form onLocationChanged builds. This
	 * starting value is sent whenever neither a fix nor an address has replaced it, including
	 * after a failed fix.
	 */
	private String location = "113.952303,22.538244";

	private View rootView;
	/**
	 * 当前页码
	 */
	private int pageIndex = 1;

	// 订餐列表
	private XListView listView;
	// 地址栏
	private LinearLayout addressBar;
	// 地址
	private TextView addressTextView;
	// 加载失败页面
	private LinearLayout errorLayout;

	// 提交按钮
	private Button submitButton;
	/**
	 * With errorLayout and noNetworkLayout, these are the four state views that setStateVisibility
	 * toggles together, in the order loading, error, empty, no network.
	 */
	private RelativeLayout loadingLayout, emptyLayout;

	// 刷新按钮
	private Button refreshButton;

	/**
	 * Registered on EventBus in initView and unregistered in onDestroy, alongside the fragment
	 * itself.
	 */
	private OrderMealAdapter mealAdapter;

	/**
	 * Non-null only between requestLocation and stopLocation, which destroys and clears it after
	 * the first callback.
	 */
	private LocationManagerProxy locationManager;

	/**
	 * highlightLayout is handed in through setHighlightLayout; selectFilterItem paints it white
	 * whenever it is set.
	 */
	private FrameLayout timeFilterLayout, typeFilterLayout, sortFilterLayout,
			highlightLayout;

	private boolean isFirstLoad = true;
	/**
	 * While true, the next onResume runs refreshFilters, initCategory and setLocaltion once and
	 * then clears it. Showing the first-run guide also clears it. setIsInit can raise it again.
	 */
	private boolean isInit = true;

	private ListView typeList, sortList;

	private FilterAdapter typeAdapter, sortAdapter;

	private RadioGroup timeRadioGroup;

	/**
	 * Set by onRefresh and onLoadMore and cleared only in stopRefreshing. onLoadMore sends nothing
	 * while it is true.
	 */
	private boolean isRefreshing;

	private TextView timeText, typeText, sortText;

	private LinearLayout timeDropdown, typeDropdown, sortDropdown;

	private RadioButton timeRadioFirst, timeRadioSecond;

	/**
	 * Filled from string arrays in initFilterAdapters. Any index passed to selectFilterItem with
	 * these arrays must fall inside them.
	 */
	private String[] typeNames, sortNames;

	/**
	 * Built when the fragment object is constructed, with only the fragment passed in.
	 * bindFilterListeners attaches this one instance to both time radio buttons.
	 */
	private View.OnClickListener timeRadioListener = new TimeRadioListener(
			this);

	/**
	 * One instance shared by the three mask views in bindFilterListeners.
	 */
	private View.OnClickListener maskClickListener = new MaskClickListener(
			this);

	private View timeMask, typeMask, sortMask;

	/**
	 * Within this class these three flags are read and written only through the static accessors
	 * below.
	 */
	private boolean timeSelected = false;
	private boolean typeSelected = false;
	private boolean sortSelected = false;

	private Dialog guideDialog;

	private LinearLayout noNetworkLayout;
	// 购物车
	private ShoppingCart shoppingCart;

	private int defaultCartType = 2;

	/**
	 * addressText is the address sent with both order submissions. It comes from the saved
	 * address, a picked address or the AMap fix.
	 */
	private String addressText, userId, addressId = "";

	/**
	 * isViewInitialized turns true at the end of initView and guards the checkShowDialog calls in
	 * the location paths. soldOutReported limits the sold-out event to one per address.
	 * mealLoadEnabled starts false, so loadMealList sends nothing until setMealLoadEnabled turns
	 * it on.
	 */
	private boolean isViewInitialized, soldOutReported, mealLoadEnabled;

	/**
	 * The host must be an OrderMealActivity, because the cart is taken from it by cast.
	 */
	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		userId = MySharedPreferences.getStringValue(mContext, "UserId");
		rootView = inflater.inflate(R.layout.f_cook_meal, null);

		// Must come before initView, which passes this cart to the OrderMealAdapter constructor.
		shoppingCart = ((OrderMealActivity) getActivity()).getShoppingCart();

		EventBus.getDefault().register(this);
		initView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().unregister(mealAdapter);

		// The cart object belongs to the activity, yet it is torn down here together with the
		// fragment.
		shoppingCart.destoryCart();
		mealAdapter.destoryAdapter();

	}

	/**
	 * 刷新订餐界面
	 */
	public void onEventMainThread(RefreshCookMeal event) {

		// Only location and the label change here. addressText, addressId and the cart keep their
		// values.
		AddressItem.AddressBean mAddressBean = event.getmAddressBean();
		this.location = mAddressBean.getLocation();
		addressTextView.setText("收餐地址:" + mAddressBean.getAddress()
				+ mAddressBean.getAddressDetail());
		// Going back to page 1 makes a successful response replace the list through updataAndClear
		// instead of appending to it.
		pageIndex = 1;
		loadMealList();

	}

	/**
	 * 时间段不匹配时切换到时间段2并重新加载
	 */
	public void onEventMainThread(TimeMismatchesEvent event) {

		// Does the same switch as response code 25 in success. The cart, label, timeSection and
		// second radio all move to the lunch period. selectFilterItem gets a null adapter and a
		// one-element array, so position 0 picks the radio's own text. The reload then goes
		// through checkShowDialog rather than straight to loadMealList.
		shoppingCart.timeSection = 2;
		selectFilterItem(null, 0, timeText, timeDropdown,
				new String[] { timeRadioSecond.getText().toString() });
		timeSection = TIME_LUNCH;
		shoppingCart.timeSection = 2;

		timeRadioSecond.setChecked(true);

		pageIndex = 1;
		checkShowDialog();
	}

	/**
	 * This accessor and the other static ones take the fragment explicitly. They let the listener
	 * and callback classes built with this fragment reach its private fields.
	 */
	public static void setGuideDialog(OrderMealFragment self, Dialog guideDialog) {
		self.guideDialog = guideDialog;
	}

	public static Dialog getGuideDialog(OrderMealFragment self) {
		return self.guideDialog;
	}

	/**
	 * Setting true makes the next onResume run its one-time init block again.
	 */
	public void setIsInit(boolean isInit) {
		this.isInit = isInit;
	}

	@Override
	public void onInitShow() {
	}

	/**
	 * Runs from onResume before setLocaltion, so the type label matches goodsType before any list
	 * request.
	 */
	public void initCategory() {
		// Maps goodsType to a type-adapter index: "1" gives 2, "2" gives 1 and "3" gives 3. Any
		// other value leaves the filter unchanged. The label is written to typeText.
		if (CATEGORY_NEW.equals(goodsType)) {
			selectFilterItem(typeAdapter, 2, typeText, typeDropdown, typeNames);
		} else if (CATEGORY_CLASSIC.equals(goodsType)) {
			selectFilterItem(typeAdapter, 1, typeText, typeDropdown, typeNames);
		} else if (CATEGORY_PREFERENTIAL.equals(goodsType)) {
			selectFilterItem(typeAdapter, 3, typeText, typeDropdown, typeNames);
		}
	}

	/***
	 * 显示初始化引导浮层
	 */
	private void showGuideOverlay() {

		// Added to android.R.id.content at full size, so the overlay covers the whole activity,
		// not only this fragment's view.
		View guideView = View.inflate(getActivity(), R.layout.sc_guide_overlay2, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		((ViewGroup) getActivity().findViewById(android.R.id.content))
				.addView(guideView, params);

		View hiddeView = guideView.findViewById(R.id.tvDismiss);
		// The listener receives both the fragment and the tvDismiss view it is attached to.
		hiddeView.setOnClickListener(new GuideDismissListener(this, hiddeView));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The preference defaults to true, so the guide shows whenever the key was never written.
		// In that case isInit is cleared and the init block below is skipped on this resume.
		if (MySharedPreferences.getBooleanValue(getActivity(),
				"OrdermealActFirst", true)) {
			this.isInit = false;
			this.isFirstLoad = false;
			showGuideOverlay();
		}

		if (this.isInit) {
			this.isFirstLoad = false;
			this.isInit = false;

			refreshFilters();
			initCategory();
			setLocaltion();
		}

	}

	/**
	 * Reruns the location step, which onResume skips when the guide has been shown.
	 */
	public void onEventMainThread(OrderingFirstEvent event) {
		setLocaltion();
	}

	/**
	 * 根据MyApplication.isSaveAddress()选择通过高德定位获取经纬度，
	 * 或者从MySharedPreferences中取出保存的地址
	 */
	public void setLocaltion() {

		// A true result starts an AMap fix. Otherwise the address saved in preferences is used
		// directly.
		if (MyApplication.isSaveAddress()) {

			requestLocation();
		} else {
			AddressBean addressItem = MySharedPreferences.getObject(
					getActivity(), "AddressBean",
					AddressItem.AddressBean.class);
			// Also stores the bean in MyApplication.last_AddressBean, as the ClickMealAddress
			// handler does.
			MyApplication.last_AddressBean = addressItem;
			location = addressItem.getLocation();
			addressTextView.setText("收餐地址:"
					+ addressItem.getAddress() + addressItem.getAddressDetail());
			addressText = addressItem.getAddress()
					+ addressItem.getAddressDetail();
			addressBar.setBackgroundColor(getResources().getColor(R.color.white));
			addressId = addressItem.getAddress();
			refreshFilters();
			// Before initView finishes, the views used on the no-network path are not found yet,
			// so the dialog check is skipped.
			if (isViewInitialized) {
				checkShowDialog();
			}
		}

	}

	/**
	 * 开始高德定位
	 */
	private void requestLocation() {
		// 初始化定位
		locationManager = LocationManagerProxy.getInstance(getActivity());

		// The result arrives in onLocationChanged(AMapLocation), which stops updates after
		// handling it.
		locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
	}

	/**
	 * 高德定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {

			double longitude = amapLocation.getLongitude();
			double latitude = amapLocation.getLatitude();

			// Rounds to six decimals, so 12.34567891 becomes 12.345679 before the two values are
			// joined as "longitude,latitude".
			longitude = DoubleUtils.round(longitude, 6);
			latitude = DoubleUtils.round(latitude, 6);

			location = longitude + "," + latitude;
			// A fix yields coordinates but no chosen address. The bar shows a prompt on yellow,
			// while addressText keeps the AMap address for order submission.
			addressTextView.setText("请输入收餐地址");
			addressText = amapLocation.getAddress();
			addressBar.setBackgroundColor(getResources().getColor(R.color.yellow));
			if (isViewInitialized) {
				checkShowDialog();
			}
		} else {

			// On failure, location keeps whatever value it already had, and the list loads there.
			ToastUtils.showShortToast("定位失败使用默认位置");
			addressBar.setBackgroundColor(getResources().getColor(R.color.yellow));
			addressTextView.setText("无法获取地址，请手动定位或开启LBS");
			if (isViewInitialized) {
				checkShowDialog();
			}
		}
		// Runs after both branches, so each requestLocation is followed by exactly one handled
		// callback.
		stopLocation();
	}

	/**
	 * The plain android.location callbacks do nothing; only AMapLocation results are used.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	/**
	 * A second call finds locationManager null and does nothing.
	 */
	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
			locationManager = null;
		}
	}

	/**
	 * 置为false时，不可以访问订餐列表
	 * 
	 * @param mealLoadEnabled
	 */
	public static void setMealLoadEnabled(OrderMealFragment self,
			boolean mealLoadEnabled) {
		// When false, loadMealList returns without a request. onClick's refresh button sets it
		// false before checkShowDialog.
		self.mealLoadEnabled = mealLoadEnabled;
	}

	private void checkShowDialog() {
		// With a network, asks the server through getIsShowDialog for this userId, and
		// ShowDialogCallback gets the answer. Without one, the list is hidden, loadingLayout alone
		// is shown and no meal request is sent.
		if (CommonUtil.isNetworkAvailable(getActivity())) {
			RetrofitUtils.createApiForJson().getIsShowDialog(userId,
					new ShowDialogCallback(this));

		} else {
			listView.setVisibility(View.GONE);
			setStateVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
		}
	}

	public static void setStateVisibilityFrom(OrderMealFragment self,
			int loadingVis, int errorVis, int emptyVis, int noNetworkVis) {
		self.setStateVisibility(loadingVis, errorVis, emptyVis,
				noNetworkVis);
	}

	/**
	 * Argument order is loading, error, empty, no network; callers pass View.VISIBLE or View.GONE
	 * for each.
	 */
	private void setStateVisibility(int loadingVis, int errorVis,
			int emptyVis, int noNetworkVis) {
		loadingLayout.setVisibility(loadingVis);
		errorLayout.setVisibility(errorVis);
		emptyLayout.setVisibility(emptyVis);
		noNetworkLayout.setVisibility(noNetworkVis);
	}

	/**
	 * 绑定监听事件
	 */
	@Override
	public void bindEvent() {
		// The filter bars, masks, lists and radios get their own listener classes. The address bar
		// and the two buttons go to onClick below.
		bindFilterListeners();
		addressBar.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		// 订餐列表
		listView = (XListView) rootView.findViewById(R.id.lv_cook_meal);
		// Both pulls start enabled. success turns load-more off when a first page has fewer than
		// three items.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		// With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));

		// Starts with no data. success fills it through updataAndClear for page 1 and addItems for
		// later pages.
		mealAdapter = new OrderMealAdapter(getActivity(), null,
				R.layout.f_shangcheng_order_item, shoppingCart, 1);

		listView.setAdapter(mealAdapter);
		// The adapter receives EventBus events itself; onDestroy unregisters it.
		EventBus.getDefault().register(mealAdapter);

		initFilterViews();

		// 收餐地址
		addressBar = (LinearLayout) rootView.findViewById(R.id.llCookMealAdress);

		// 收餐地址
		addressTextView = (TextView) rootView.findViewById(R.id.tv_address);
		ViewUtil.setLines(addressTextView);
		// 错误页面
		errorLayout = (LinearLayout) rootView.findViewById(R.id.ll_error);
		// 提交订单
		submitButton = (Button) rootView.findViewById(R.id.btn_submit_order);

		// 加载页面
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rlLoading);

		refreshButton = (Button) rootView
				.findViewById(R.id.btn_cook_empty_refresh);

		emptyLayout = (RelativeLayout) rootView
				.findViewById(R.id.rlCookMealEmpty);

		noNetworkLayout = (LinearLayout) rootView
				.findViewById(R.id.llNoNetwork);

		// Set last, so a location result that arrives before the views exist skips
		// checkShowDialog.
		isViewInitialized = true;
	}

	public static void reloadMealList(OrderMealFragment self) {
		self.loadMealList();
	}

	/**
	 * Responses go to success or failure on this fragment. Time section "3" is sent as TIME_LUNCH.
	 * pageIndex is sent as it stands and advanced only by success, so after page 1 arrives it is 2
	 * and the next onLoadMore asks for page 2.
	 */
	private void loadMealList() {
		// 请求订餐列表
		if (mealLoadEnabled) {
			RetrofitUtils.createApiForJson().getMealList(location, goodsType,
					priceSort, timeSection.equals("3") ? TIME_LUNCH : timeSection, "2",
					pageIndex, this);
		}
	}

	public static void resetAndLoadFrom(OrderMealFragment self) {
		self.resetAndLoad();
	}

	/**
	 * Clears the old rows first and shows the empty layout while the page-1 request is pending.
	 * The empty layout stays shown if mealLoadEnabled blocks the request.
	 */
	private void resetAndLoad() {

		if (mealAdapter != null) {
			mealAdapter.clearData();
		}

		pageIndex = 1;
		setStateVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
		loadMealList();
	}

	// ******* http *********//
	@Override
	public void failure(RetrofitError error) {
		// Hides all four state layouts and ends the refresh or load-more.
		setStateVisibility(View.GONE, View.GONE, View.GONE, View.GONE);
		// pageIndex is left unchanged, so the next load asks for the same page again.
		ToastUtils.showShortToast("亲！连接服务器失败");
		stopRefreshing();
	}

	@Override
	public void success(GoodItem orderMealVo, Response response) {
		// Shows the list and hides every state first; the branches below hide the list again for
		// some codes.
		listView.setVisibility(View.VISIBLE);
		setStateVisibility(View.GONE, View.GONE, View.GONE, View.GONE);
		Log.d("MyTest", String.valueOf(orderMealVo));
		if (orderMealVo != null) {
			int code = orderMealVo.getCode();
			// Codes 1, 4 and 5 show loadingLayout alone. This branch does not reach the
			// stopRefreshing call at the end.
			if (code == 1 || code == 4 || code == 5) {
				listView.setVisibility(View.GONE);
				setStateVisibility(View.VISIBLE, View.GONE, View.GONE,
						View.GONE);
			} else {
				// Code 24 only shows a toast; the list and its state are left as set above.
				if (code == 24) {
					ToastUtils.showShortToast("亲:还没有上架的商品哦！");
				}
				// Code 25 does the same switch to the lunch period as the TimeMismatchesEvent
				// handler.
				if (code == 25) {
					shoppingCart.timeSection = 2;
					selectFilterItem(null, 0, timeText, timeDropdown,
							new String[] { timeRadioSecond.getText().toString() });
					timeSection = TIME_LUNCH;
					shoppingCart.timeSection = 2;

					timeRadioSecond.setChecked(true);

					pageIndex = 1;
					checkShowDialog();
				}
				// 提交订单
				if (code == 6) {
					// Code 6 submits a default order with the current location and addressText,
					// then shows the error layout in place of the list.
					submitDefaultOrder();
					listView.setVisibility(View.GONE);
					setStateVisibility(View.GONE, View.VISIBLE, View.GONE,
							View.GONE);
				}

				// 加载成功
				if (code == 0 && "加载成功".equals(orderMealVo.getMsg())) {
					if (orderMealVo.getList() != null
							&& orderMealVo.getList().size() > 0) {
						if (pageIndex == 1) {
							if (orderMealVo.getList() != null) {
								// For example, a first page of 2 items turns load-more off, and 3
								// or more keep it on.
								if (orderMealVo.getList().size() < 3) { /*
																		 * 加载列表条目
																		 * 若小于3条
																		 * ，设置不可
																		 * 继续刷
																		 */
									listView.setPullLoadEnable(false);
								} else {
									listView.setPullLoadEnable(true);
								}

							} else {
								listView.setPullLoadEnable(false);
							}

							setMealData(applyPreferentialPrice(orderMealVo));

							// 统计售罄事件
							if (goodsType.equals(CATEGORY_ALL) && !soldOutReported) {
								List<Goods> list = orderMealVo.getList();
								boolean isSoldOut = false;
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getInventory() <= 0) {
										if (i == list.size() - 1) {
											isSoldOut = true;
										}
									} else {
										break;
									}
								}
								if (isSoldOut) {
									// Stops repeats until the ClickMealAddress handler clears the
									// flag for a new address.
									soldOutReported = true;
									HashMap<String, String> soldOutMap = new HashMap<String, String>();
									soldOutMap.put("MealType", "熟餐");
									soldOutMap
											.put("supplierId",
													orderMealVo.getSupplierId() == null ? ""
															: orderMealVo
																	.getSupplierId());
									MobclickAgent.onEvent(getActivity(),
											"SoldOutEvent", soldOutMap);
								}
							}
						} else {
							// 添加置列表尾部
							appendMealData(applyPreferentialPrice(orderMealVo));
						}
						// Advances only when a non-empty list arrived, for either the first or a
						// later page.
						pageIndex++;
					} else {
						// An empty first page hides the list, shows noNetworkLayout alone and may
						// send the sold-out event once. An empty later page only shows a toast and
						// leaves pageIndex alone.
						if (pageIndex == 1) {
							listView.setVisibility(View.GONE);
							setStateVisibility(View.GONE, View.GONE, View.GONE,
									View.VISIBLE);
							// 统计售罄事件 无法加载出菜品
							if (goodsType.equals(CATEGORY_ALL) && !soldOutReported) {
								soldOutReported = true;
								HashMap<String, String> soldOutMap = new HashMap<String, String>();
								soldOutMap.put("MealType", "熟餐");
								soldOutMap
										.put("supplierId",
												orderMealVo.getSupplierId() == null ? ""
														: orderMealVo
																.getSupplierId());
								MobclickAgent.onEvent(getActivity(),
										"SoldOutEvent", soldOutMap);
								Log.d("MyTest", "SoldOutEvent");
							}
						} else {
							ToastUtils.showShortToast("亲！没有更多菜品了！");
						}
					}

				}

				// Reached for every non-null response except codes 1, 4 and 5.
				stopRefreshing();
			}
		}

	}

	// 优惠商品的价格减去优惠金额
	private List<Goods> applyPreferentialPrice(GoodItem orderMealVo) {
		// Prices are rewritten on the Goods objects themselves, and the same list is returned on
		// both paths. A preferential item priced 12.5 with free 2 becomes 10.5. Items whose
		// isPreferential is not 1 keep their price. success calls this only with a non-empty list.
		List<Goods> list = orderMealVo.getList();
		if (list.size() > 0 && list != null) {
			for (Goods goods : list) {
				double price = goods.getPrice();
				if (goods.isPreferential == 1) {
					price = DoubleUtils.sub(price, goods.free);
				}
				goods.setPrice(price);
			}

			return list;
		}

		return list;
	}

	public void setMealData(List<Goods> data) {
		// Replaces all rows with the first page, then sets the adapter on the list again.
		mealAdapter.updataAndClear(data);
		listView.setAdapter(mealAdapter);
	}

	private void appendMealData(List<Goods> data) {
		// Adds the later page after the rows already shown, then ends the pull indicators.
		mealAdapter.addItems(data);
		stopRefreshing();

	}

	private void initFilterViews() {
		// The layout's ids say type, sort and time for the three bars; they hold the meal time,
		// the goods type and the price sort.
		timeFilterLayout = (FrameLayout) rootView
				.findViewById(R.id.fl_cook_meal_type);
		timeText = (TextView) rootView.findViewById(R.id.tv_cook_meal_type);
		timeDropdown = (LinearLayout) rootView
				.findViewById(R.id.ll_cook_meal_type_dropdown);
		timeRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.radio_group_cook_type);
		timeRadioFirst = (RadioButton) rootView
				.findViewById(R.id.rb_cook_type_1);
		timeRadioSecond = (RadioButton) rootView
				.findViewById(R.id.rb_cook_type_2);
		timeMask = rootView.findViewById(R.id.v_cook_meal_type_mask);

		typeFilterLayout = (FrameLayout) rootView
				.findViewById(R.id.fl_cook_meal_sort);
		typeDropdown = (LinearLayout) rootView
				.findViewById(R.id.ll_cook_meal_sort_dropdown);
		typeList = (ListView) rootView.findViewById(R.id.lvCookType);
		typeText = (TextView) rootView.findViewById(R.id.tv_cook_meal_sort);
		typeMask = rootView.findViewById(R.id.v_cook_meal_sort_mask);

		sortFilterLayout = (FrameLayout) rootView
				.findViewById(R.id.fl_cook_meal_time);
		sortDropdown = (LinearLayout) rootView
				.findViewById(R.id.ll_cook_meal_time_dropdown);
		sortList = (ListView) rootView.findViewById(R.id.lvCookSort);
		sortText = (TextView) rootView.findViewById(R.id.tv_cook_meal_time);
		sortMask = rootView.findViewById(R.id.v_cook_meal_time_mask);
		// The time filter bar starts hidden.
		timeFilterLayout.setVisibility(View.GONE);
		// Needs typeList and sortList, which are looked up above.
		initFilterAdapters();
	}

	public static String[] getTypeNames(OrderMealFragment self) {
		return self.typeNames;
	}

	public static String[] getSortNames(OrderMealFragment self) {
		return self.sortNames;
	}

	private void initFilterAdapters() {

		// initCategory selects indexes up to 3 in this array, so it needs at least four entries.
		typeNames = getResources().getStringArray(R.array.shengcan_goodstype);
		typeAdapter = new FilterAdapter(this, getActivity(),
				Arrays.asList(typeNames), R.layout.order_deal_filter_top_item);
		typeList.setAdapter(typeAdapter);

		sortNames = getResources().getStringArray(R.array.shengcan_pricesort);
		sortAdapter = new FilterAdapter(this, getActivity(),
				Arrays.asList(sortNames), R.layout.order_deal_filter_top_item);
		sortList.setAdapter(sortAdapter);
	}

	private void bindFilterListeners() {
		// One FilterClickListener instance serves all three filter bars.
		OnClickListener filterClickListener = new FilterClickListener(this, null);
		timeFilterLayout.setOnClickListener(filterClickListener);
		typeFilterLayout.setOnClickListener(filterClickListener);
		sortFilterLayout.setOnClickListener(filterClickListener);
		timeMask.setOnClickListener(maskClickListener);
		typeMask.setOnClickListener(maskClickListener);
		sortMask.setOnClickListener(maskClickListener);

		// Item clicks in the type and sort dropdown lists go to separate listener classes.
		typeList.setOnItemClickListener(new TypeItemClickListener(this));
		sortList.setOnItemClickListener(new SortItemClickListener(this));

		timeRadioFirst.setOnClickListener(timeRadioListener);
		timeRadioSecond.setOnClickListener(timeRadioListener);
	}

	public static void selectFilterItemFrom(OrderMealFragment self,
			FilterAdapter adapter, int position, TextView filterText,
			ViewGroup dropdown, String[] selections) {
		self.selectFilterItem(adapter, position, filterText, dropdown,
				selections);
	}

	private void selectFilterItem(FilterAdapter adapter, int position,
			TextView filterText, ViewGroup dropdown, String[] selections) {
		if (adapter != null) {
			adapter.setSelectedIndex(position);
		}

		// Gives the label the down arrow and gray colour that resetFilter also uses. Then the
		// chosen text is written, the dropdown closes and highlightLayout turns white.
		Drawable drawable = getResources().getDrawable(R.drawable.popup_arrow_dwon_d);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		filterText.setCompoundDrawables(null, null, drawable, null);
		// position is both the adapter's selected index and the index into selections, so it
		// must be within selections. The adapter may be null, as it is for the time filter.
		filterText.setText(selections[position]);
		filterText.setTextColor(getResources().getColor(R.color.tv_gray_98));
		dropdown.setVisibility(View.GONE);
		if (highlightLayout != null) {
			highlightLayout.setBackgroundColor(Color.WHITE);
		}
	}

	public static FrameLayout getTimeFilterLayout(OrderMealFragment self) {
		return self.timeFilterLayout;
	}

	public static FrameLayout getTypeFilterLayout(OrderMealFragment self) {
		return self.typeFilterLayout;
	}

	public static FrameLayout getSortFilterLayout(OrderMealFragment self) {
		return self.sortFilterLayout;
	}

	public static void setHighlightLayout(OrderMealFragment self,
			FrameLayout highlightLayout) {
		self.highlightLayout = highlightLayout;
	}

	public static FrameLayout getHighlightLayout(OrderMealFragment self) {
		return self.highlightLayout;
	}

	public static ShoppingCart getShoppingCart(OrderMealFragment self) {
		return self.shoppingCart;
	}

	public static LinearLayout getTimeDropdown(OrderMealFragment self) {
		return self.timeDropdown;
	}

	public static LinearLayout getTypeDropdown(OrderMealFragment self) {
		return self.typeDropdown;
	}

	public static LinearLayout getSortDropdown(OrderMealFragment self) {
		return self.sortDropdown;
	}

	public static TextView getSortText(OrderMealFragment self) {
		return self.sortText;
	}

	public static TextView getTypeText(OrderMealFragment self) {
		return self.typeText;
	}

	public static TextView getTimeText(OrderMealFragment self) {
		return self.timeText;
	}

	public static FilterAdapter getTypeAdapter(OrderMealFragment self) {
		return self.typeAdapter;
	}

	public static FilterAdapter getSortAdapter(OrderMealFragment self) {
		return self.sortAdapter;
	}

	public static RadioButton getTimeRadioSecond(OrderMealFragment self) {
		return self.timeRadioSecond;
	}

	public static RadioButton getTimeRadioFirst(OrderMealFragment self) {
		return self.timeRadioFirst;
	}

	public static void setTimeSelected(OrderMealFragment self, boolean timeSelected) {
		self.timeSelected = timeSelected;
	}

	public static boolean isTimeSelected(OrderMealFragment self) {
		return self.timeSelected;
	}

	public static void setTypeSelected(OrderMealFragment self, boolean typeSelected) {
		self.typeSelected = typeSelected;
	}

	public static boolean isTypeSelected(OrderMealFragment self) {
		return self.typeSelected;
	}

	public static void setSortSelected(OrderMealFragment self, boolean sortSelected) {
		self.sortSelected = sortSelected;
	}

	public static boolean isSortSelected(OrderMealFragment self) {
		return self.sortSelected;
	}

	public static void resetFilterFrom(OrderMealFragment orderMealFragment,
			ViewGroup dropdown, TextView text) {
		orderMealFragment.resetFilter(dropdown, text);
	}

	/**
	 * 收起Dropdown
	 * 
	 * @param dropdown
	 * @param text
	 */
	private void resetFilter(ViewGroup dropdown, TextView text) {
		// Applies the same arrow and colour as selectFilterItem. It keeps the label text and
		// leaves the adapters and highlightLayout untouched.
		Drawable drawable = getResources().getDrawable(R.drawable.popup_arrow_dwon_d);
		text.setTextColor(getResources().getColor(R.color.tv_gray_98));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		text.setCompoundDrawables(null, null, drawable, null);
		dropdown.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交订单
		case R.id.btn_submit_order:
			submitOrder();
			break;
		// 重新获取数
		case R.id.btn_cook_empty_refresh:
			// With loading disabled first, no meal request goes out until setMealLoadEnabled turns
			// it on again; checkShowDialog sends none itself.
			mealLoadEnabled = false; /*
									 * 置为false，暂不可以访问订餐列表
									 */
			checkShowDialog();
			break;
		// 跳转地址列表
		case R.id.llCookMealAdress:
			if (MyApplication.isLogin()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);// 跳转到登录
				intent.putExtra("fromWhere", "OrderMealActivity");
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						CookedMealAddressActivity.class);
				intent.putExtra("data", "OrderMealFragment");
				// The address list is opened for a result with request code 0 and a "data" extra
				// naming this fragment.
				startActivityForResult(intent, 0);
			}
			break;
		}

	}

	/**
	 * 提交默认订单
	 */
	private void submitDefaultOrder() {
		// Sent when the meal list answers code 6. It carries the location, the user name and
		// addressText, and DefaultApplyCallback handles the result.
		RetrofitUtils.createApiForJson().default_apply(location,
				MyApplication.UserName, addressText,
				new DefaultApplyCallback(this));
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// Sent from the submit button with the same three values as the default order;
		// ApplyCallback handles the result.
		RetrofitUtils.createApiForJson().apply(location, MyApplication.UserName,
				addressText, new ApplyCallback(this));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the item through the list's own adapter, so the position is resolved by whichever
		// adapter the list holds.
		Goods data = (Goods) parent.getAdapter().getItem(position);
		Intent in = new Intent(mContext, GoodsDetails.class);
		in.putExtra("goods", data);
		in.putExtra("type", 1);
		// The cart type is read from the host OrderMealActivity's carftType field.
		in.putExtra("cartType",
				((OrderMealActivity) this.getActivity()).carftType);
		startActivity(in);
		this.getActivity().overridePendingTransition(R.anim.push_in, R.anim.hold);
	}

	/**
	 * 接收新的收餐地址并更新UI
	 */
	public void onEventMainThread(ClickMealAddress event) {
		if (event != null) {
			// Choosing an address clears the sold-out flag and empties the cart. It then moves
			// location, labels and MyApplication.last_AddressBean to the new address and reloads
			// from page 1.
			soldOutReported = false;
			shoppingCart.clearCart();// 清空购物车
			AddressBean addressItem = event.getmAddressBean();
			addressTextView.setText("收餐地址:" + addressItem.getAddress()
					+ addressItem.getAddressDetail());
			addressText = addressItem.getAddress()
					+ addressItem.getAddressDetail();
			addressBar.setBackgroundColor(getResources().getColor(R.color.white));
			this.location = addressItem.getLocation();
			MyApplication.last_AddressBean = addressItem;
			this.addressId = addressItem.getId();
			refreshFilters();
			resetAndLoad();
		}
	}

	private void refreshFilters() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs refreshFilters each time the fragment becomes visible to the user.
		if (isVisibleToUser)
			refreshFilters();
	}

	// *************** 底盘加载更多以及回弹刷新 **************//
	/**
	 * 结束刷新
	 */
	private void stopRefreshing() {
		// Clears the in-flight flag and ends both the pull-to-refresh and load-more indicators.
		isRefreshing = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * 刷新事件
	 */
	@Override
	public void onRefresh() {
		// Going back to page 1 makes the response replace the list. Unlike onLoadMore, this sends
		// a request even while one is pending.
		isRefreshing = true;
		pageIndex = 1;
		loadMealList();
	}

	/*
	 * 底盘加载更多
	 */

	@Override
	public void onLoadMore() {
		// Requests the page held in pageIndex, which success has already advanced past the last
		// page received.
		if (!isRefreshing) {
			isRefreshing = true;
			loadMealList();
		}
	}
}

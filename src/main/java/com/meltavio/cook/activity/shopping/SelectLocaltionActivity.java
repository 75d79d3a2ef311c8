/*
 * Lets the user pick a place on a map and returns the chosen nearby point of interest. One network
 * location fix centers the map and places a marker, and locating then stops; after that, map taps
 * and finished camera moves update selectedLocation and start a fresh search within 100 m of it.
 * Results arrive asynchronously in onPoiSearched and fill a pull-to-refresh list 30 at a time,
 * with pageNum, isloading and hasMoreData tracking the paging. Tapping a row returns that PoiItem
 * under the "address" extra with result code 0 and closes the screen. The MapView gets each
 * activity lifecycle call forwarded to it.
 */
package com.meltavio.cook.activity.shopping;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLongClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.adapter.LocaltionAdapter;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.view.XListView;
import com.meltavio.cook.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 地图页面
 */
public class SelectLocaltionActivity extends BaseActivity implements
		OnItemClickListener, AMapLocationListener, OnCameraChangeListener,
		OnMapClickListener, OnMapLongClickListener, OnPoiSearchListener,
		IXListViewListener {
	private MapView mapView;
	private AMap map;
	/**
	 * The located point, or the fixed fallback when location fails; set in onLocationChanged and
	 * used by the recenter button.
	 */
	private LatLng currentLocation;
	private Marker marker;
	/**
	 * Center of the next search; overwritten by the location fix, map taps and camera moves, and
	 * read by doSearchQuery.
	 */
	private LatLng selectedLocation;
	private LocationManagerProxy locationManager;
	/**
	 * Camera saved by showCenterMarker at zoom 16 over the located point, replayed by the recenter
	 * button.
	 */
	private CameraPosition cameraPosition;
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Kept so onPoiSearched can drop responses that belong to an older query.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private PoiSearch.SearchBound bound;
	private Button back;
	private TextView middle_title;
	private XListView listView;
	private LocaltionAdapter adapter;
	private EditText searchEt;

	// 当前加载数据的页数 第一页 pageNum =0
	private int pageNum = 0;
	// 是否正在加载
	private boolean isloading = false;
	// 是否还有数据
	private boolean hasMoreData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localtion_select);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);// 必须要写
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			break;
		case R.id.location_serch_btn:
			// doSearchQuery reads selectedLocation's coordinates, so the search button does
			// nothing until a point is known.
			if (selectedLocation != null) {
				onRefresh();
			}
			break;
		case R.id.localtion_refresh:
			// Jumps back to the located point, using the camera saved by showCenterMarker. Before
			// the first location callback there is no such point, and the tap does nothing.
			if (marker == null) {
				break;
			}
			selectedLocation = currentLocation;
			map.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			marker.setPosition(currentLocation);
			break;
		}
	}

	@Override
	public void initView() {
		back = (Button) findViewById(R.id.title_back);
		middle_title = (TextView) findViewById(R.id.middle_title);
		middle_title.setText("定位");
		searchEt = (EditText) findViewById(R.id.location_search_et);
		listView = (XListView) findViewById(R.id.localtion_list);
		// Pull-down runs onRefresh (page 0) and pull-up or auto-load runs onLoadMore (next page),
		// both through the listener set below.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new LocaltionAdapter(myContext, null,
				R.layout.localtion_list_item);
		listView.setAdapter(adapter);
		// Map listeners are attached and location is requested only once the map object exists.
		map = mapView.getMap();
		registerMapListeners();
		startLocating();
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
		findViewById(R.id.location_serch_btn).setOnClickListener(this);
		findViewById(R.id.localtion_refresh).setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 开始查询
	 */
	protected void doSearchQuery() {
		// An empty keyword falls back to a category list so an empty search still lists nearby
		// places; a typed keyword searches with no category filter.
		String key = searchEt.getText().toString();
		String category = "";
		if (TextUtils.isEmpty(key)) {
			category = "购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|金融保险服务|公共设施";
		}
		query = new PoiSearch.Query(key, category, "");// 第一个参数表示查询关键字，第二个参数表示查询（POI分类）,第三个表示（区号）
		// With 30 per page, page n (from 0) covers items 30n to 30n+29; for example the second
		// load-more asks for page 2, items 60 to 89.
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(pageNum);// 设置查询页码
		poiSearch = new PoiSearch(this, query);
		// Limits results to a 100 m radius around the selected center.
		bound = new SearchBound(new LatLonPoint(selectedLocation.latitude,
				selectedLocation.longitude), 100);
		poiSearch.setBound(bound);
		poiSearch.setOnPoiSearchListener(this);
		// A new PoiSearch is built on every call, and its result comes back later through
		// onPoiSearched.
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * Ends both the refresh and load-more indicators and stamps the current time; onPoiSearched
	 * calls it on every response, whatever its code, so a failed search also stops the indicator.
	 */
	public void onLoadFinish() {
		isloading = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getLastUpdateTime());
	}

	/**
	 * 当前的刷新时间
	 * 
	 * @return
	 */
	private String getLastUpdateTime() {
		return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
				.format(System.currentTimeMillis());
	}

	@Override
	public void onRefresh() {
		isloading = true;
		pageNum = 0;
		doSearchQuery();
	}

	@Override
	public void onLoadMore() {
		// isloading blocks a second load-more while one is pending; once hasMoreData is false the
		// footer is only stopped and pageNum stays put.
		if (!isloading) {
			if (hasMoreData) {
				isloading = true;
				pageNum++;
				doSearchQuery();
			} else {
				onLoadFinish();
			}
		}
	}

	/**
	 * 设定到中心位置
	 */
	private void showCenterMarker() {
		// Keeps the current tilt and bearing but forces zoom 16, then adds a new marker; it is
		// called only from onLocationChanged, which stops locating first.
		CameraPosition targetCamera = map.getCameraPosition();
		cameraPosition = new CameraPosition(currentLocation, 16,
				targetCamera.tilt, targetCamera.bearing);
		map.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
		marker = map.addMarker(new MarkerOptions()
				.position(currentLocation)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.jingying_bottom_stroke)));
	}

	/**
	 * 开启定位
	 */
	private void startLocating() {
		locationManager = LocationManagerProxy.getInstance(this);
		// Uses the network provider; the first callback stops further updates, so only one fix is
		// used.
		locationManager.requestLocationData(LocationProviderProxy.AMapNetwork,
				-1, 10, this);
	}

	/**
	 * 注册地图监听
	 */
	private void registerMapListeners() {
		map.setOnMapClickListener(this);
		map.setOnMapLongClickListener(this);
		map.setOnCameraChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopLocating does nothing if the fix already stopped it, because it nulls the manager.
		stopLocating();
		if (marker != null) {
			marker.destroy();
		}
		mapView.onDestroy();
	}

	/**
	 * 停止定位
	 */
	private void stopLocating() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
			locationManager = null;
		}
	}

	/**
	 * 移动到指定坐标
	 */
	private void moveCenterTo(LatLng target) {
		// Sets the search center at once and keeps the current zoom, tilt and bearing while
		// animating there.
		selectedLocation = target;

		CameraPosition targetCamera = map.getCameraPosition();
		CameraPosition position = new CameraPosition(target,
				targetCamera.zoom, targetCamera.tilt, targetCamera.bearing);
		map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
		if (marker != null) {
			marker.setPosition(target);
		}
	}

	/**
	 * 地图监听
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		// A tap moves the center and reruns the search from page 0 straight away.
		moveCenterTo(latLng);
		onRefresh();
	}

	/**
	 * 地图监听
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {
		// A long press acts exactly like a tap.
		moveCenterTo(latLng);
		onRefresh();
	}

	/**
	 * 地图监听
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// While the camera moves, the marker (once the first fix has placed it) tracks the center.
		// The search runs only once movement finishes.
		if (marker != null) {
			marker.setPosition(cameraPosition.target);
		}
		selectedLocation = cameraPosition.target;
	}

	/**
	 * 地图监听
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Unlike onCameraChange, the end of a camera move also reruns the search from page 0.
		if (marker != null) {
			marker.setPosition(cameraPosition.target);
		}
		selectedLocation = cameraPosition.target;

		onRefresh();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	/**
	 * poi回调。
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// 解析result获取搜索POI信息
		onLoadFinish();
		// Only rCode 0 is handled; any other code leaves the list as it was, and the loading state
		// was already cleared above.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				// Responses from an older query are ignored, so a slow earlier search cannot
				// overwrite newer results.
				if (result.getQuery().equals(query)) {
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();
					poiResult.getSearchSuggestionCitys();
					// An empty page sets hasMoreData to false. It becomes true again only after a
					// later non-empty result. An empty first page empties the list.
					if (poiItems != null && poiItems.size() > 0) {
						hasMoreData = true;
						// Page 0 replaces the list, and later pages append to it.
						if (pageNum == 0) {
							adapter.updata(poiItems);
						} else {
							adapter.addItems(poiItems);
						}
					} else {
						hasMoreData = false;
						if (pageNum == 0) {
							adapter.updata(poiItems);
						}
					}
				}
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// On success both the recenter point and the search center move to the fix. On null, a
		// toast is shown and only currentLocation gets the fallback coordinates; selectedLocation
		// is left as it was.
		if (aLocation != null) {
			currentLocation = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			selectedLocation = currentLocation;
		} else {
			ToastUtils.showShortToast("定位失败使用默认位置");
			currentLocation = new LatLng(22.538018, 113.953133);// 默认
		}
		// Updates stop before the marker is drawn, so one marker is placed per located fix.
		stopLocating();
		showCenterMarker();
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has header rows; subtracting them maps the tap to an adapter index, and the
		// range check drops taps on rows outside the adapter's data.
		position = position - listView.getHeaderViewsCount();
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}
		PoiItem item = adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("address", item);
		// Hands the tapped PoiItem back to the caller under "address" with result code 0.
		setResult(0, intent);
		finish();
	}
}

/*
 * Runs the cooked meal address screens under Robolectric with a stub server, a clock fixed at
 * 10:00 and a stored login. The order page picks an address from the list. A new address gets its
 * place from the map page's search results, then is edited and finally deleted after a swipe.
 * Screens are linked by replaying each started Intent into a built activity and handing results
 * back with receiveResult. The list reloads when its controller cycles through pause, stop and
 * restart.
 */
package com.meltavio.cook.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.shopping.CookedMealAddressActivity;
import com.meltavio.cook.activity.shopping.EditMealAddressActivity;
import com.meltavio.cook.activity.shopping.OrderMealActivity;
import com.meltavio.cook.activity.shopping.SelectLocaltionActivity;
import com.meltavio.cook.adapter.CookMealAddrssAdapter;
import com.meltavio.cook.mode.AddressItem.AddressBean;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.SwipeListView;
import com.meltavio.cook.view.diaglog.DeleteAddrssDialog;
import com.meltavio.cook.view.diaglog.SelectAddressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CookServer;

/** Delivery addresses of cooked meals: choose one for the order page, add one with a place from the map, edit and delete it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class MealAddressTest {

	/**
	 * The server is started once for the class, while logIn runs again before every test.
	 */
	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	@Before
	public void logIn() {
		Ordering.clock("10:00");
		Ordering.login("13800000001", "123456");
		// OrdermealActFirst is stored as false before each test, so the order page is never opened
		// with it unset.
		MySharedPreferences.setBoolean(MyApplication.myContext, "OrdermealActFirst", false);
	}

	@After
	public void reset() {
		// clock(null) undoes the 10:00 set in logIn.
		Ordering.clock(null);
	}

	@Test
	public void chosenAddressFeedsTheOrderPage() {
		OrderMealActivity order = Robolectric.buildActivity(OrderMealActivity.class, new Intent()).setup().visible().get();
		ListView meals = (ListView) order.findViewById(R.id.lv_cook_meal);
		// the located point (Shenzhen Nanshan) gets the Nanshan kitchen's dishes
		Screens.waitFor(() -> Ordering.row(meals, "生煎包") != null);
		order.findViewById(R.id.llCookMealAdress).performClick();
		CookedMealAddressActivity list = Robolectric.buildActivity(CookedMealAddressActivity.class,
				shadowOf(order).getNextStartedActivity()).setup().visible().get();
		SwipeListView rows = (SwipeListView) list.findViewById(R.id.lvCookedMealAddress);
		// Waiting for the expected row makes sure the server's addresses are in the adapter before
		// any tap.
		Screens.waitFor(() -> Ordering.row(rows, "张三") != null);
		assertTrue(Screens.show(list).contains("厨房微波炉"));

		View row = Ordering.row(rows, "张三");
		// performItemClick gets the row view and its adapter position from getPositionForView, so
		// header rows are accounted for.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		assertTrue(list.isFinishing());
		// The choice is persisted as the AddressBean preference, and the order page then switches
		// to the dishes of the new address.
		assertEquals("A座1201", MySharedPreferences.getObject(MyApplication.myContext, "AddressBean", AddressBean.class).getAddressDetail());
		Screens.waitFor(() -> Ordering.row(meals, "黄焖鸡米饭") != null);
		assertTrue(Screens.show(order).contains("收餐地址:北京市东城区东长安街1号A座1201"));
	}

	@Test
	public void addEditAndDeleteAnAddress() {
		// The data extra set to OrderMealFragment marks the list as opened from the order page.
		Intent fromOrderPage = new Intent().putExtra("data", "OrderMealFragment");
		ActivityController<CookedMealAddressActivity> listController = Robolectric.buildActivity(CookedMealAddressActivity.class, fromOrderPage);
		CookedMealAddressActivity list = listController.setup().visible().get();
		SwipeListView rows = (SwipeListView) list.findViewById(R.id.lvCookedMealAddress);
		Screens.waitFor(() -> Ordering.row(rows, "张三") != null);

		// add: the place comes from the map page's place search around the located point
		list.findViewById(R.id.btn_address_select).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice instanceof SelectAddressDialog);
		choice.findViewById(R.id.ll_add_new).performClick();
		EditMealAddressActivity add = Robolectric.buildActivity(EditMealAddressActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().visible().get();
		((EditText) add.findViewById(R.id.et_name)).setText("王五#");
		((EditText) add.findViewById(R.id.et_address_detail)).setText("3楼");
		add.findViewById(R.id.btn_address_select).performClick();
		Intent pickPlace = shadowOf(add).getNextStartedActivity();
		SelectLocaltionActivity map = Robolectric.buildActivity(SelectLocaltionActivity.class, pickPlace).setup().visible().get();
		ListView places = (ListView) map.findViewById(R.id.localtion_list);
		Screens.waitFor(() -> Ordering.row(places, "南山科技大厦") != null);
		Screens.show(map);
		View place = Ordering.row(places, "南山科技大厦");
		places.performItemClick(place, places.getPositionForView(place), 0);
		assertTrue(map.isFinishing());
		// The map page's own result code and Intent are handed to the add screen, which fills its
		// address text from the chosen place.
		shadowOf(add).receiveResult(pickPlace, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("南山区高新南一道10号南山科技大厦", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
		assertTrue(Screens.show(add).contains("王五"));
		add.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(() -> add.isFinishing());
		assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast());

		// Cycling the controller through stop and restart makes the list load its rows again,
		// which brings in the added address.
		listController.pause().stop().restart().start().resume();
		Screens.waitFor(() -> Ordering.row(rows, "王五") != null);
		assertTrue(Screens.show(list).contains("南山区高新南一道10号南山科技大厦3楼"));

		// edit
		Ordering.row(rows, "王五").findViewById(R.id.adapter_address_img_write).performClick();
		EditMealAddressActivity edit = Robolectric.buildActivity(EditMealAddressActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().visible().get();
		assertTrue(Screens.show(edit).contains("编辑收餐地址"));
		((EditText) edit.findViewById(R.id.et_name)).setText("王六");
		edit.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(() -> edit.isFinishing());
		listController.pause().stop().restart().start().resume();
		Screens.waitFor(() -> Ordering.row(rows, "王六") != null);

		// delete: swipe the row open and tap its delete button
		swipeLeft(rows, Ordering.row(rows, "王六"));
		// The row is looked up again after the swipe, and the dialog's tv_select confirms the
		// delete.
		Ordering.row(rows, "王六").findViewById(R.id.adapter_item_delect).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof DeleteAddrssDialog);
		confirm.findViewById(R.id.tv_select).performClick();
		Screens.waitFor(() -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Ordering.row(rows, "王六"));
		assertTrue(Screens.show(list).contains("张三"));
		// after the reloads and the delete, the adapter's cooker addresses (type 1) are each there once
		CookMealAddrssAdapter adapter = CookedMealAddressActivity.getAdapter(list);
		assertEquals(adapter.mDatas.stream().filter(b -> b.getType() == 1).count(), adapter.luzhi_list.size());
	}

	/** The map page before its first fix: tapping relocate, panning or tapping the map; then a search that finds nothing. */
	@Test
	public void mapBeforeTheFirstFixAndASearchWithoutPlaces() {
		// Only create runs first, so the relocate tap and the camera and map callbacks reach the
		// page before any location fix. Start, resume and visible follow.
		ActivityController<SelectLocaltionActivity> c = Robolectric.buildActivity(SelectLocaltionActivity.class, new Intent()).create();
		SelectLocaltionActivity map = c.get();
		map.findViewById(R.id.localtion_refresh).performClick();
		LatLng nanshan = new LatLng(22.538604, 113.952498);
		map.onCameraChange(new CameraPosition(nanshan, 16, 0, 0));
		map.onCameraChangeFinish(new CameraPosition(nanshan, 16, 0, 0));
		map.onMapClick(nanshan);
		c.start().resume().visible();
		ListView places = (ListView) map.findViewById(R.id.localtion_list);
		Screens.waitFor(() -> Ordering.row(places, "南山科技大厦") != null);

		((EditText) map.findViewById(R.id.location_search_et)).setText("火车站");
		map.findViewById(R.id.location_serch_btn).performClick();
		// A search term with no places clears the list, so the Nanshan place row must disappear.
		Screens.waitFor(() -> Ordering.row(places, "南山科技大厦") == null);
	}

	private static void swipeLeft(ListView list, View row) {
		// The gesture starts 20 px inside the list's right edge, at the row's vertical middle. Ten
		// moves of 30 px, 10 ms apart, carry it 300 px left, and the UP lands there 120 ms after
		// the DOWN.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
		// The list's context is cast to its hosting Activity so Screens.show can draw the screen
		// after the swipe.
		Screens.show((Activity) list.getContext());
	}
}

/*
 * Drives the cooked-meal ordering screen under Robolectric through its main paths: a place with no
 * kitchen, no location fix, sorting, paging and filtering the dish list, a dish type with no
 * dishes, the cart with dish details, and the meal-time prompt after lunch orders close. Each test
 * builds OrderMealActivity from some start state (the amap.location and cook.now system
 * properties, a saved AddressBean, the first-visit flag). It then polls the screen through
 * Screens.waitFor until the expected rows or toasts appear. Ordering supplies the login, the clock
 * and the row lookup, and one CookServer answers every request.
 */
package com.meltavio.cook.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.shopping.GoPayActivity;
import com.meltavio.cook.activity.shopping.GoodsDetails;
import com.meltavio.cook.activity.shopping.OrderMealActivity;
import com.meltavio.cook.mode.AddressItem.AddressBean;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.diaglog.MealTimeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.CookServer;

/** Ordering cooked meals (OrderMealActivity) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class OrderMealTest {
	/** u1001's seeded address, near the Dongcheng kitchen; what the address list saves when it is chosen. */
	static final String SEED_ADDRESS = "{\"id\":\"a1005\",\"name\":\"张三\",\"sex\":1,\"location\":\"116.3975,39.9087\","
			+ "\"address\":\"北京市东城区东长安街1号\",\"addressDetail\":\"A座1201\",\"type\":0}";

	/**
	 * Runs once before any test, so every test in the class talks to the same running server.
	 */
	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	/**
	 * The clock is set before logging in, so every test starts at 10:00 unless it moves the clock
	 * itself, as the after-lunch test does.
	 */
	@Before
	public void logIn() {
		Ordering.clock("10:00");
		Ordering.login("13800000001", "123456");
	}

	/**
	 * System properties outlive a single test in the same JVM, so the clock and the AMap position
	 * are cleared here; otherwise a Chengdu fix or a 16:00 clock would carry into the next test.
	 */
	@After
	public void reset() {
		Ordering.clock(null);
		System.clearProperty("amap.location");
	}

	/** Opened as MyClient's app://pushRipeView link does; first visit, no saved address: the AMap fix (Chengdu) has no kitchen. */
	@Test
	public void locatedPlaceWithoutKitchenAppliesForABranch() {
		// LocationManagerProxy reads this as latitude, longitude and then the street address.
		System.setProperty("amap.location", "30.6600,104.0600,四川省成都市锦江区");
		OrderMealActivity a = Robolectric.buildActivity(OrderMealActivity.class, new Intent()).setup().visible().get();
		// OrdermealActFirst is not set to false in this test, so the first-visit guide with its
		// dismiss button shows; the other tests set it false to skip the guide.
		assertTrue(Screens.show(a).contains("我知道了"));
		a.findViewById(R.id.tvDismiss).performClick();
		Screens.waitFor(() -> a.findViewById(R.id.ll_error).isShown());
		List<String> texts = Screens.show(a);
		assertTrue(texts.contains("请输入收餐地址"));
		assertTrue(texts.contains("您的收餐地址暂未开通订餐服务"));

		// With no kitchen for the place, the submit button applies for one, and the toast confirms
		// the application was accepted.
		a.findViewById(R.id.btn_submit_order).performClick();
		Screens.waitFor(() -> "申请已提交，开通后会通知您".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** No AMap fix: the page says so and lists the meals around its default place (Shenzhen Nanshan). */
	@Test
	public void noLocationFixListsMealsAtTheDefaultPlace() {
		// For this value every location request is answered with null.
		System.setProperty("amap.location", "none");
		MySharedPreferences.setBoolean(MyApplication.myContext, "OrdermealActFirst", false);
		OrderMealActivity a = Robolectric.buildActivity(OrderMealActivity.class, new Intent()).setup().visible().get();
		ListView list = (ListView) a.findViewById(R.id.lv_cook_meal);
		Screens.waitFor(() -> Ordering.row(list, "生煎包") != null);
		assertTrue(Screens.show(a).contains("无法获取地址，请手动定位或开启LBS"));
	}

	/** Opened as OrderAdapter2's reorder does, with the last chosen address saved: sort, paging and the type filter. */
	@Test
	public void lastAddressListsMealsSortedPagedAndFiltered() {
		OrderMealActivity a = openWithSavedAddress();
		ListView list = (ListView) a.findViewById(R.id.lv_cook_meal);
		// The label joins address and addressDetail from SEED_ADDRESS.
		assertTrue(Screens.show(a).contains("收餐地址:北京市东城区东长安街1号A座1201"));
		assertTrue(Ordering.row(list, "鱼香肉丝饭") != null && Ordering.row(list, "卤肉饭") != null);

		// fl_cook_meal_time opens the sort dropdown, lvCookSort, whatever its name says;
		// fl_cook_meal_sort further down opens the type filter, lvCookType.
		a.findViewById(R.id.fl_cook_meal_time).performClick();
		assertTrue(a.findViewById(R.id.ll_cook_meal_time_dropdown).isShown());
		// Sort entry 1 orders by price from low to high, so 卤肉饭 becomes the first dish row and the
		// sort button shows the chosen label.
		pick((ListView) a.findViewById(R.id.lvCookSort), 1);
		Screens.waitFor(() -> firstDish(list).equals("卤肉饭"));
		assertEquals("价格从低到高", ((TextView) a.findViewById(R.id.tv_cook_meal_time)).getText().toString());

		// a load-more that reaches no server ends, and the next one goes out
		View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		Screens.offline(() -> {
			footer.performClick();
			Screens.waitFor(() -> "亲！连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		// This toast means the request reached the server and found no further page of dishes.
		footer.performClick();
		Screens.waitFor(() -> "亲！没有更多菜品了！".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.fl_cook_meal_sort).performClick();
		// Type entry 3 keeps 黄焖鸡米饭 and drops 卤肉饭, and its label 优惠特价 then shows on the page.
		pick((ListView) a.findViewById(R.id.lvCookType), 3);
		Screens.waitFor(() -> Ordering.row(list, "黄焖鸡米饭") != null && Ordering.row(list, "卤肉饭") == null);
		assertTrue(Screens.show(a).contains("优惠特价"));
	}

	/** No dish of the chosen type: a toast and no rows. */
	@Test
	public void emptyMealList() {
		OrderMealActivity a = openWithSavedAddress();
		a.findViewById(R.id.fl_cook_meal_sort).performClick();
		// Type entry 2 is 全新菜品, for which the list comes back empty.
		pick((ListView) a.findViewById(R.id.lvCookType), 2);
		Screens.waitFor(() -> "亲:还没有上架的商品哦！".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) a.findViewById(R.id.lv_cook_meal);
		// ListView.getCount counts header and footer views too, so this equality means there are
		// no dish rows.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
		assertTrue(Screens.show(a).contains("全新菜品"));
	}

	/** "I want it" for a sold-out dish, a dish into the cart from the list and one from its details, then on to pay. */
	@Test
	public void wantToEatDetailsAndCart() {
		OrderMealActivity a = openWithSavedAddress();
		ListView list = (ListView) a.findViewById(R.id.lv_cook_meal);

		Ordering.row(list, "扬州炒饭").findViewById(R.id.btn_addCart).performClick();
		Dialog wanted = ShadowDialog.getLatestDialog();
		assertTrue(wanted.isShowing());
		assertEquals("参与成功", ((TextView) wanted.findViewById(R.id.tv_title)).getText().toString());
		wanted.findViewById(R.id.tv_confirm).performClick();

		Ordering.row(list, "黄焖鸡米饭").findViewById(R.id.btn_addCart).performClick();
		// One 黄焖鸡米饭 brings the total to 20.0 yuan.
		Screens.waitFor(() -> cartTotal(a).equals("共20.0元"));
		// the cart bar lies along the bottom of the page
		View cart = a.getShoppingCart();
		assertEquals(a.findViewById(android.R.id.content).getHeight(), cart.getBottom());
		assertEquals(cart.getHeight(), a.findViewById(R.id.drawer).getBottom());

		View row = Ordering.row(list, "鱼香肉丝饭");
		// An item click opens the dish details. Robolectric only records the intent, so the test
		// builds GoodsDetails from it by hand.
		list.performItemClick(row, list.getPositionForView(row), 0);
		// getNextStartedActivity also takes the intent off the queue, which is why the check after
		// bt_xiadan finds GoPayActivity next.
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetails.class.getName(), details.getComponent().getClassName());
		GoodsDetails d = Robolectric.buildActivity(GoodsDetails.class, details).setup().visible().get();
		assertTrue(Screens.show(d).contains("￥20.0"));
		d.findViewById(R.id.bt_add_cart).performClick();
		// Adding from the details screen closes that screen.
		assertTrue(d.isFinishing());
		// The details screen adds to the same cart the list page shows: 20.0 + 20.0 = 40.0 yuan.
		// GlobalVarUtil.ShoppingCart, a static collection both screens reach, holds the two
		// dishes.
		Screens.waitFor(() -> cartTotal(a).equals("共40.0元"));
		assertTrue(Screens.show(a).contains("共40.0元"));
		assertEquals(2, GlobalVarUtil.ShoppingCart.size());

		// bt_xiadan places the order and leads on to payment.
		a.findViewById(R.id.bt_xiadan).performClick();
		assertEquals(GoPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** After lunch orders close the page asks for tonight's dinner or tomorrow's lunch before listing. */
	@Test
	public void afterLunchClosesAsksForTheMealTime() {
		// The time is set before the activity starts, so the very first load already sees 16:00.
		Ordering.clock("16:00");
		// Rows are not awaited here, because none load until the meal-time dialog is answered.
		OrderMealActivity a = openWithSavedAddress(false);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MealTimeDialog);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.tv_today_dinner).performClick();
		assertFalse(ask.isShowing());
		ListView list = (ListView) a.findViewById(R.id.lv_cook_meal);
		Screens.waitFor(() -> Ordering.row(list, "黄焖鸡米饭") != null);
		// tv_today_dinner gives timeSection 1; the lunch case below gives 2.
		assertEquals(1, a.getShoppingCart().timeSection);

		// after dinner orders close, dinner is answered with lunch (code 25), and lunch is the one checked
		Ordering.clock("19:45");
		a.findViewById(R.id.rb_cook_type_1).performClick();
		// Waiting for a dialog other than ask shows that the server's answer to the dinner request
		// has been handled.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != ask);
		assertEquals(2, a.getShoppingCart().timeSection);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_cook_type_2)).isChecked());
	}

	private OrderMealActivity openWithSavedAddress() {
		return openWithSavedAddress(true);
	}

	/**
	 * With waitForRows false the caller takes over before any dish row exists, as the meal-time
	 * test needs.
	 */
	private OrderMealActivity openWithSavedAddress(boolean waitForRows) {
		// The seed address is saved as the chosen one and the first-visit guide is switched off
		// before the activity starts, so the page opens with that address.
		MySharedPreferences.setObject(MyApplication.myContext, "AddressBean", new Gson().fromJson(SEED_ADDRESS, AddressBean.class));
		MySharedPreferences.setBoolean(MyApplication.myContext, "OrdermealActFirst", false);
		Intent reorder = new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("fromWhere", "MyOrderActivity2");
		OrderMealActivity a = Robolectric.buildActivity(OrderMealActivity.class, reorder).setup().visible().get();
		if (waitForRows) {
			ListView list = (ListView) a.findViewById(R.id.lv_cook_meal);
			// 黄焖鸡米饭 is in the default listing, so its row marks that the first page has loaded.
			Screens.waitFor(() -> Ordering.row(list, "黄焖鸡米饭") != null);
		}
		return a;
	}

	/** Points the app's client at this server address, as SelectDomainAct saves it for the next start ("" is the default server). */
	/** Picks an entry of a filter's dropdown once it is laid out. */
	private static void pick(ListView dropdown, int position) {
		// Showing the dropdown's activity lays the list out first; without that,
		// getChildAt(position) could be null. The dropdown's context must be an Activity for this
		// cast.
		Screens.show((Activity) dropdown.getContext());
		// position doubles as the item id.
		dropdown.performItemClick(dropdown.getChildAt(position), position, position);
	}

	private static String cartTotal(OrderMealActivity a) {
		return ((TextView) a.findViewById(R.id.tv_total_price)).getText().toString();
	}

	/**
	 * Header rows and any other child without tv_goodsname are skipped. The empty string means no
	 * dish row is laid out yet, so a waitFor on a dish name keeps polling.
	 */
	private static String firstDish(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_goodsname);
			if (name != null) {
				return name.getText().toString();
			}
		}
		return "";
	}
}

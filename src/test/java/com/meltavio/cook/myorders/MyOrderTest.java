/*
 * Drives the my-orders screen against the replacement server: orders are placed over HTTP, the
 * user logs in, and MyOrderActivity is opened with a fromWhere extra that decides how it behaves.
 * The tests then wait on its lists, tabs and dialogs and check what the server and the screen
 * show. The lists are XListViews with one header and one footer row, so rows() subtracts those
 * before counting orders. Platform's fail switch is shared static state, so it is reset after
 * every test.
 */
package com.meltavio.cook.myorders;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.shopping.PayActivity;
import com.meltavio.cook.view.XListView;
import com.ixlerex.weican.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.Platform;
import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the lists by period with paging and refresh, the detail of a tapped order, and sharing for points. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Screens.RealTabActivity.class, Screens.RealTabHost.class, Screens.RealTabSpec.class })
public class MyOrderTest {

	@BeforeClass
	public static void startServer() {
		// Runs once for the class, before any test places an order or logs in.
		CookServer.start();
	}

	@After
	public void shareWorksAgain() {
		// Reset here rather than at the end of the share test, so a failed assertion cannot leave
		// later shares failing.
		Platform.setFailForTest(false);
	}

	@Test
	public void ordersArePagedAndRefreshShowsTheListAnew() {
		String[] user = Screens.newUser();
		for (int i = 0; i < 11; i++) {
			// Alternates the two goods: even i gives g105 and odd i gives g104, so 11 orders are 6
			// of g105 and 5 of g104.
			placeOrder(user[0], i % 2 == 0 ? "g105" : "g104");
		}
		Screens.login(user[1], user[2]);
		final MyOrderActivity orders = open(MainActivity.class.getSimpleName()).get();
		final XListView today = (XListView) orders.findViewById(R.id.today_orders);
		// The first page holds 10 of the 11 orders; the eleventh only arrives through the footer.
		Screens.waitFor(() -> rows(today) == 10);
		Screens.show(orders);

		// Scrolls to the end so the footer row is laid out and becomes the last child that can be
		// clicked.
		today.setSelection(today.getCount() - 1);
		Screens.show(orders);
		today.getChildAt(today.getChildCount() - 1).performClick(); // the footer: load more
		Screens.waitFor(() -> rows(today) == 11);

		// A twelfth order placed while the screen is open; only a refresh can show it.
		String newest = placeOrder(user[0], "g105");
		today.setSelection(0);
		Screens.show(orders);
		// The list must be back at the top for the pull-down gesture to count as a refresh.
		Screens.pullDown(today);
		// A refresh must start over: the list returns to one page of 10, not 12, and the newest
		// order comes first.
		Screens.waitFor(() -> orders.todayOrderList.size() == 10 && newest.equals(orders.todayOrderList.get(0).getOrderNo()));
		assertEquals(10, rows(today));

		// Tab index 2 is the all-orders tab; its list loads separately from today's.
		orders.getTabHost().getTabWidget().getChildAt(2).performClick();
		final XListView all = (XListView) orders.findViewById(R.id.all_orders);
		Screens.waitFor(() -> rows(all) == 10);
		List<String> texts = Screens.show(orders);
		assertTrue(texts.contains(newest));
		assertTrue(texts.contains("番茄炒蛋"));
	}

	@Test
	public void tappedOrderOpensItsDetailCountingDownAndPayingItsOwnOrder() {
		String[] user = Screens.newUser();
		String cash = placeOrder(user[0], "g104");
		// The same order as placeOrder but with payType 0 (Alipay), so it stays unpaid and its
		// detail shows a countdown and a pay button.
		String unpaid = Screens.post("order/saveOrderNew", "userId", user[0], "deviceId", "d2002", "payType", "0",
				"recipeList", "[{\"id\":\"g105\",\"buy\":1}]").get("orderNo").getAsString();
		Screens.login(user[1], user[2]);
		final MyOrderActivity orders = open(MainActivity.class.getSimpleName()).get();
		final XListView today = (XListView) orders.findViewById(R.id.today_orders);
		Screens.waitFor(() -> rows(today) == 2);
		// Index 0 is the newest order, the unpaid g105 placed second.
		assertEquals(12.5, orders.todayOrderList.get(0).getRecipeList().get(0).price, 0); // 番茄炒蛋
		// Row 0 of the list's children is the header, so the first order is child 1 and the second
		// is child 2.
		MyOrderDetailActivity2 first = detail(orders, today, 1, unpaid); // newest first
		final TextView time = (TextView) first.findViewById(R.id.text_order_time);
		String start = time.getText().toString();
		// The countdown's first text must begin with 14: or 15:, and the next line waits until it
		// changes.
		assertTrue(start, start.startsWith("14:") || start.startsWith("15:"));
		Screens.waitFor(() -> !start.equals(time.getText().toString()));

		// A second detail screen is opened before paying from the first, to show each screen keeps
		// its own order.
		List<String> texts = Screens.show(detail(orders, today, 2, cash));
		assertTrue(texts.contains("麻婆豆腐"));
		assertTrue(texts.contains("现金支付"));
		first.findViewById(R.id.btn_pay_order).performClick();
		Intent pay = shadowOf((Activity) first).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay intent carries the unpaid order's number, even though the cash order's detail
		// was opened later.
		assertEquals(unpaid, pay.getStringExtra("orderNo"));
	}

	/** Taps row n of the list and opens the detail screen that it starts, once it shows the order. */
	private static MyOrderDetailActivity2 detail(MyOrderActivity orders, XListView list, int n, String orderNo) {
		// n is both the child index and the adapter position, because the header is child 0 and
		// also position 0.
		list.performItemClick(list.getChildAt(n), n, 0);
		// getNextStartedActivity removes the intent from the queue, so each call of detail sees
		// only its own tap.
		Intent next = shadowOf((Activity) orders).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity2.class.getName(), next.getComponent().getClassName());
		final MyOrderDetailActivity2 detail = Robolectric.buildActivity(MyOrderDetailActivity2.class, next).setup().get();
		final TextView no = (TextView) detail.findViewById(R.id.text_order_number);
		// Returns only once the screen has fetched the order and shows the expected number, not
		// merely once it is created.
		Screens.waitFor(() -> orderNo.equals(no.getText().toString()));
		return detail;
	}

	@Test
	public void noOrdersShowsTheEmptyHintAndAnOrderPlacedSinceOnTheTabsNextVisit() {
		String[] user = Screens.newUser();
		Screens.login(user[1], user[2]);
		final MyOrderActivity orders = open(MainActivity.class.getSimpleName()).get();
		// A new user has no orders, so the screen must show its empty view.
		Screens.waitFor(() -> orders.findViewById(R.id.no_orders).isShown());
		assertTrue(Screens.show(orders).contains("暂无订单"));

		// the empty answer leaves today's tab on its first page
		placeOrder(user[0], "g105");
		// Visiting the week tab (index 1) and then today's (index 0) reloads each; the order
		// placed after the empty answer must appear in both.
		orders.getTabHost().getTabWidget().getChildAt(1).performClick();
		Screens.waitFor(() -> orders.weekOrderList.size() == 1);
		orders.getTabHost().getTabWidget().getChildAt(0).performClick();
		Screens.waitFor(() -> orders.todayOrderList.size() == 1);
	}

	@Test
	public void shareAfterPaymentEarnsPointsOnlyWhenItSucceeds() {
		String[] user = Screens.newUser();
		Screens.login(user[1], user[2]);
		Application app = RuntimeEnvironment.getApplication();

		Platform.setFailForTest(true);
		// The failing share's screen is destroyed before the second share opens a fresh one.
		share().destroy();
		assertEquals(app.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
		// A failed share must send no share_success broadcast, so no points can be granted.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "share_success".equals(i.getAction())));

		Platform.setFailForTest(false);
		share();
		Screens.waitFor(() -> app.getString(R.string.share_get_jifen_successed).equals(ShadowToast.getTextOfLatestToast()));
		// The successful share brings the user's score from zero to 5.
		assertEquals(5, points(user[0]));
	}

	/** Opens my orders as the payment screen does, and accepts its offer to share to the first platform. */
	private ActivityController<MyOrderActivity> share() {
		// fromWhere set to PayActivity's name makes the screen offer sharing in a dialog.
		ActivityController<MyOrderActivity> orders = open(PayActivity.class.getSimpleName());
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// The positive button opens a list of platforms, and item 0 is tapped.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Lets the screen finish drawing, so the share's toast has appeared by the time the caller
		// checks it.
		Screens.show(orders.get());
		return orders;
	}

	/** A cash order of one item, to device d2002; gives its number. */
	private static String placeOrder(String userId, String goodsId) {
		// payType 1 is cash, so the order needs no payment step; the server's orderNo field is
		// returned.
		return Screens.post("order/saveOrderNew", "userId", userId, "deviceId", "d2002", "payType", "1", "recipeList",
				"[{\"id\":\"" + goodsId + "\",\"buy\":1}]").get("orderNo").getAsString();
	}

	private static int points(String userId) {
		// Reads the score field of the user/scorelist reply.
		return Screens.post("user/scorelist", "userId", userId).get("score").getAsInt();
	}

	private static ActivityController<MyOrderActivity> open(String fromWhere) {
		Intent intent = new Intent().putExtra("fromWhere", fromWhere);
		// setup() runs create, start and resume; visible() attaches the window so isShown() checks
		// on its views can pass.
		return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().visible();
	}

	private static int rows(XListView list) {
		// Subtracts the header and footer rows from the adapter count, so 12 adapter rows mean 10
		// orders; with no adapter yet, 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}
}

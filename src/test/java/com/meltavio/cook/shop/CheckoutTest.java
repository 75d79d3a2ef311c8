/*
 * Tests the checkout screen GoPayActivity and its price check. checkout() logs a user of device
 * d2001 in, fills the cart from the shop and opens the checkout screen. check() taps the pay
 * button and returns the PayActivity intent, or null when the check refuses with a toast. The
 * tests then change the shared GlobalVarUtil.ShoppingCart, the stored device id and the fixed
 * clock to reach each refusal and the late-evening delivery date.
 */
package com.meltavio.cook.shop;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerex.weican.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.shopping.GoPayActivity;
import com.meltavio.cook.activity.shopping.PayActivity;
import com.meltavio.cook.activity.shopping.ShoppingActivity;
import com.meltavio.cook.mode.Deliver;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.shopping.Ordering;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check out: the device and address, attached goods, the price check; then the pay screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest {

	@Before
	public void setUp() {
		// Runs before each test.
		Steps.reset();
	}

	/** A user of device d2001 puts the first two new goods (宫保鸡丁 20.0, 麻婆豆腐 15.0) in the cart and places the order. */
	static GoPayActivity checkout(String phone, String pwd) throws Exception {
		Screens.login(phone, pwd);
		final ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, new Intent()).setup().visible().get();
		final XListView news = BrowseTest.list(0);
		Screens.waitFor(() -> BrowseTest.names(news).size() > 1);
		news.getChildAt(news.getHeaderViewsCount()).findViewById(R.id.bt_add_cart).performClick();
		news.getChildAt(news.getHeaderViewsCount() + 1).findViewById(R.id.bt_add_cart).performClick();
		shop.findViewById(R.id.bt_xiadan).performClick();
		// The order button starts checkout only because this user has a device; a user without one
		// gets the bind dialog instead.
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoPayActivity.class.getName(), next.getComponent().getClassName());
		final GoPayActivity pay = Robolectric.buildActivity(GoPayActivity.class, next).setup().visible().get();
		final GridView attached = (GridView) pay.findViewById(R.id.gv_goods);
		// The checkout screen is ready only once both attached goods are shown in its grid.
		Screens.waitFor(() -> attached.getAdapter() != null && attached.getChildCount() == 2);
		return pay;
	}

	/** Taps "去结算" (the button takes one tap in 1.5 s) and waits for the price check's answer. */
	static Intent check(final GoPayActivity pay) throws InterruptedException {
		// Waits out the 1.5 s in which the pay button ignores another tap.
		Thread.sleep(1600);
		// The latest toast is kept by reference, so a new toast counts as the answer even when its
		// text is the same.
		final String toast = ShadowToast.getTextOfLatestToast();
		pay.findViewById(R.id.bt_goto_pay).performClick();
		Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != toast);
		// Null when only a toast came back, that is, when the check refused the order.
		return shadowOf(pay).getNextStartedActivity();
	}

	@Test
	public void checkoutWithAttachedGoodsOpensPay() throws Exception {
		GoPayActivity pay = checkout("13800000001", "123456");
		List<String> texts = Screens.show(pay);
		// The total ￥35.0 is 宫保鸡丁 20.0 plus 麻婆豆腐 15.0.
		assertTrue(texts.containsAll(java.util.Arrays.asList("厨房微波炉", "北京市东城区东长安街1号", "宫保鸡丁", "x1", "￥35.0", "米饭")));
		// an attached goods goes into the order, a second tap takes it out again
		GridView attached = (GridView) pay.findViewById(R.id.gv_goods);
		attached.getChildAt(1).performClick();
		attached.getChildAt(0).performClick();
		// After the taps only attached item 0 stays chosen; item 1 went in and out again.
		attached.getChildAt(1).performClick();
		// 35.0 plus the attached item's 2.0 gives ￥37.0.
		assertEquals("￥37.0", ((TextView) pay.findViewById(R.id.tv_total_price)).getText().toString());
		// Three order lines: the two cart goods and the one attached item.
		assertEquals(3, ((ListView) pay.findViewById(R.id.lv_order_details)).getAdapter().getCount());
		Screens.show(pay);

		Intent next = check(pay);
		assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("orderNo").length() > 14);
		// The 2.0 is the discount taken off the order total.
		assertEquals(2.0, next.getDoubleExtra("totalFree", 0), 0.001); // the time-limited 2.0 off 宫保鸡丁
		Deliver deliver = (Deliver) next.getSerializableExtra("deliver");
		assertTrue(deliver.getDeliverTimes().size() > 0);
	}

	@Test
	public void priceCheckRejectsStalePricesStockAndAttachedOnly() throws Exception {
		checkout("13800000001", "123456");
		// a price the goods no longer have, from a list loaded before the offer changed
		Goods first = GlobalVarUtil.ShoppingCart.get(0);
		first.setPrice(22.0);
		GoPayActivity pay = Robolectric.buildActivity(GoPayActivity.class).setup().get();
		assertNull(check(pay));
		assertEquals("价格出错，优惠时间结束，请重新刷新商品", ShadowToast.getTextOfLatestToast());
		first.setPrice(20.0);
		// more than the stock left on the server
		first.setBuy(41);
		assertNull(check(pay));
		assertEquals("宫保鸡丁库存不足", ShadowToast.getTextOfLatestToast());
		// attached goods alone
		GlobalVarUtil.ShoppingCart.clear();
		((GridView) pay.findViewById(R.id.gv_goods)).getChildAt(0).performClick();
		assertNull(check(pay));
		assertEquals("搭卖商品不可单点", ShadowToast.getTextOfLatestToast());
		// no current device any more (its address was deleted): the loading dialog goes away again
		MySharedPreferences.setString(pay, "CurDeviceId", "");
		Thread.sleep(1600);
		pay.findViewById(R.id.bt_goto_pay).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void lateInTheEveningTheDeliveryDateIsTomorrow() throws Exception {
		// The clock is fixed at 23:45 and always reset in finally, so later tests see the real
		// time.
		Ordering.clock("23:45");
		try {
			Deliver deliver = (Deliver) check(checkout("13800000001", "123456")).getSerializableExtra("deliver");
			// Tomorrow is the fixed time from the cook.now system property plus 86,400,000 ms, one
			// day, formatted like the delivery date.
			String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.getLong("cook.now") + 86400000L));
			assertEquals(tomorrow, deliver.getDeliverDt());
		} finally {
			Ordering.clock(null);
		}
	}
}

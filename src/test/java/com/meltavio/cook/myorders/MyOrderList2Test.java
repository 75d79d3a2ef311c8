/*
 * Checks MyOrderActivity2's paged order list: each row's button follows its status, the unpaid
 * row's countdown ticks, the footer loads page two, and resuming loads page one again. Taps on a
 * row, the draw button and the reorder button open the detail, the lottery and the raw-meal shop.
 * The fixture is nine filled orders plus one cancelled, one paid and one unpaid, twelve in all:
 * ten on the first page and two more on the second. Rows are found by their status text because
 * their positions depend on the server's order. Finally, destroying the screen stops the
 * countdown.
 */
package com.meltavio.cook.myorders;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.myorders.LotteryActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.shopping.ShengcanActivity;
import com.meltavio.cook.view.XListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders as one paged list (MyOrderActivity2, OrderAdapter2): status buttons, pay countdown, load more, lottery, reorder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyOrderList2Test {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	/** The row of the list that shows this status, or null. */
	static View row(ViewGroup list, String status) {
		// Only the children on screen are scanned; if none shows the status, the result is null.
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a status view, such as header or footer, give null and are skipped.
			TextView st = (TextView) list.getChildAt(i).findViewById(R.id.order_status_tv);
			if (st != null && st.getText().toString().equals(status))
				return list.getChildAt(i);
		}
		return null;
	}

	@Test
	public void pagedListWithStatusButtonsCountdownLotteryAndReorder() throws Exception {
		String userId = Orders.newUser();
		Orders.fill(userId, 9);
		JSONObject cancelled = Orders.place(userId, 0, null, null);
		// A refund on the unpaid order cancels it, giving a row with status "已取消".
		Orders.post("order/refund", "orderNo", cancelled.optString("orderNo"));
		Orders.paid(Orders.place(userId, 0, null, null));
		// The unpaid order is placed last; the detail check below expects it at index 0 of the
		// list.
		Orders.place(userId, 0, null, null);

		Intent intent = new Intent().putExtra("fromWhere", "MainActivity");
		ActivityController<MyOrderActivity2> ctl = Robolectric.buildActivity(MyOrderActivity2.class, intent).setup().visible();
		final MyOrderActivity2 list = ctl.get();
		// The first page holds ten of the twelve orders and loads asynchronously.
		Screens.waitFor(() -> list.allOrderList.size() == 10);
		XListView lv = (XListView) list.findViewById(R.id.xlistview_order_list);
		List<String> texts = Screens.show(list);
		assertTrue(texts.contains("继续支付"));
		assertTrue(texts.contains("抽奖"));
		assertTrue(texts.contains("另下一单"));

		// the unpaid order counts down once a second
		final TextView countdown = (TextView) row(lv, "待付款").findViewById(R.id.time_tv);
		// The countdown text starts with "支付倒计时：" and then shows the time left.
		final String first = countdown.getText().toString();
		assertTrue(first, first.startsWith("支付倒计时："));
		Screens.waitFor(() -> !first.equals(countdown.getText().toString()));

		// the footer loads page 2; coming back to the screen shows page 1 anew
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		// Tapping the footer appends the two remaining orders.
		Screens.waitFor(() -> list.allOrderList.size() == 12);
		// Pausing and resuming reloads the list, which drops back to the first ten.
		ctl.pause().resume();
		Screens.waitFor(() -> list.allOrderList.size() == 10);

		// a tap on a row opens its detail
		View unpaid = row(lv, "待付款");
		// getPositionForView gives the adapter position, which can differ from the child index.
		lv.performItemClick(unpaid, lv.getPositionForView(unpaid), 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity2.class.getName(), detail.getComponent().getClassName());
		// The detail gets the id of the unpaid order, which is the first in the list.
		assertEquals(list.allOrderList.get(0).getId(), detail.getStringExtra("orderId"));

		// lottery on the paid order
		final Button draw = (Button) row(lv, "已接单").findViewById(R.id.change_status_btn);
		draw.performClick();
		// The button's text changes once the draw comes back, and only then is the intent read.
		Screens.waitFor(() -> "已抽券".equals(draw.getText().toString()));
		Intent lottery = shadowOf(list).getNextStartedActivity();
		assertEquals(LotteryActivity.class.getName(), lottery.getComponent().getClassName());
		// The lottery page is given a load_url pointing at the draw's result.
		assertTrue(lottery.getStringExtra("load_url").contains("/lottery/result"));
		// After the draw the button is disabled, so the order cannot be drawn twice.
		assertFalse(draw.isEnabled());

		// reorder from the cancelled order opens the raw-meal shop
		Button again = (Button) row(lv, "已取消").findViewById(R.id.change_status_btn);
		// A cancelled order's button offers to order again.
		assertEquals("另下一单", again.getText().toString());
		again.performClick();
		Intent shop = shadowOf(list).getNextStartedActivity();
		assertEquals(ShengcanActivity.class.getName(), shop.getComponent().getClassName());
		// Reordering leaves the list: the shop opens and the list is finishing.
		assertTrue(list.isFinishing());

		// once the screen is destroyed, the countdown stops
		ctl.destroy();
		// The short sleep and idle let any tick still queued run before the remaining time is
		// read.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		// The time left on the unpaid order at index 0 is taken as a baseline.
		long left = list.allOrderList.get(0).getRemindTime();
		// 2.1 seconds would cover two ticks of a once-a-second countdown if it were still running.
		Thread.sleep(2100);
		shadowOf(Looper.getMainLooper()).idle();
		// The time left must be unchanged, so no tick ran after destroy.
		assertEquals(left, list.allOrderList.get(0).getRemindTime());
	}
}

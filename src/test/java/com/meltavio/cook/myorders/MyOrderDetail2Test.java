package com.meltavio.cook.myorders;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.shopping.PayActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order detail (MyOrderDetailActivity2) as the order list opens it, for an order in each state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyOrderDetail2Test {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	/** Opens the detail of this order the way the order list does and waits for it to show. */
	static MyOrderDetailActivity2 open(JSONObject order) {
		Intent intent = new Intent().putExtra("orderId", order.optString("orderId"))
				.putExtra("remindTime", order.optLong("remindTime")).putExtra("fromWhere", "MyOrderActivity2");
		final MyOrderDetailActivity2 detail = Robolectric.buildActivity(MyOrderDetailActivity2.class, intent).setup()
				.visible().get();
		final TextView no = (TextView) detail.findViewById(R.id.text_order_number);
		Screens.waitFor(() -> no.getText().toString().equals(order.optString("orderNo")));
		return detail;
	}

	@Test
	public void unpaidOrderCountsDownPaysInPayActivityAndCancels() {
		String userId = Orders.newUser();
		JSONObject order = Orders.place(userId, 0, null, null);
		final MyOrderDetailActivity2 detail = open(order);
		List<String> texts = Screens.show(detail);
		assertTrue(texts.contains("订单已提交,等待付款"));
		assertTrue(texts.contains("支付 ￥12.5"));
		final TextView time = (TextView) detail.findViewById(R.id.text_order_time);
		final String first = time.getText().toString();
		Screens.waitFor(() -> !first.equals(time.getText().toString()));

		// pay: PayActivity gets the order's lines, delivery slot and number; cash completes it on the server
		detail.findViewById(R.id.btn_pay_order).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().visible().get();
		List<String> payTexts = Screens.show(payActivity);
		assertTrue(payTexts.toString(), payTexts.contains("￥12.5"));
		assertTrue(payTexts.toString(), payTexts.contains(order.optString("devilerDt") + "   " + order.optString("devilerTime")));
		ListView methods = (ListView) payActivity.findViewById(com.ixlerex.weican.R.id.lv_select_pay);
		methods.performItemClick(methods.getChildAt(1), 1, 1);
		payActivity.findViewById(com.ixlerex.weican.R.id.bt_pay_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Screens.waitFor(() -> "支付成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("已接单", Orders.post("order/paystatus", "orderId", order.optString("orderId")).optString("statusStr"));
		assertEquals(MyOrderActivity.class.getName(), shadowOf(payActivity).getNextStartedActivity().getComponent().getClassName());

		// cancel: the dialog's yes cancels it on the server and the detail shows it cancelled
		final MyOrderDetailActivity2 accepted = open(order);
		accepted.findViewById(R.id.btn_bottom_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		final TextView status = (TextView) accepted.findViewById(R.id.text_order_status);
		Screens.waitFor(() -> "订单已取消".equals(status.getText().toString()));
		assertEquals("已取消", Orders.post("order/paystatus", "orderId", order.optString("orderId")).optString("statusStr"));
		Screens.show(accepted);
	}
}

/*
 * Tests three screens that follow payment. Each test creates a fresh user and an Alipay order and
 * marks it paid on the server. The payment result screen gets the order as a Gson-built OrderInfo,
 * just as PayActivity passes it. The refund screen gets only the order id and loads the rest
 * itself. Checks read the screen's text, the intents it starts, and the order's status on the
 * server afterwards.
 */
package com.meltavio.cook.myorders;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.myorders.LotteryActivity;
import com.meltavio.cook.activity.myorders.MobilePayOrderCacel;
import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.myorders.OrderPayResultActivity;
import com.meltavio.cook.mode.OrderInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment result (OrderPayResultActivity), the refund progress (MobilePayOrderCacel) and the lottery page (LotteryActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayResultRefundLotteryTest {

	@BeforeClass
	public static void startServer() {
		// Runs once for the class, before any user or order is created.
		CookServer.start();
	}

	@Test
	public void payResultShowsTheOrderDrawsOpensItAndCancels() throws Exception {
		String userId = Orders.newUser();
		JSONObject saved = Orders.place(userId, 0, null, null);
		Orders.paid(saved);
		// PayActivity hands over the order that saveOrder answered
		Intent intent = new Intent().putExtra("fromWhere", "PayActivity")
				.putExtra("orderInfo", new Gson().fromJson(saved.toString(), OrderInfo.class));
		OrderPayResultActivity result = Robolectric.buildActivity(OrderPayResultActivity.class, intent).setup().visible().get();
		final TextView no = (TextView) result.findViewById(R.id.order_detail_orderno_tv);
		// Waits until the screen shows the saved order's number, which proves it has read the
		// intent's order.
		Screens.waitFor(() -> saved.optString("orderNo").equals(no.getText().toString()));
		List<String> texts = Screens.show(result);
		assertTrue(texts.contains("￥12.5"));
		assertTrue(texts.contains("支付宝支付"));

		final Button draw = (Button) result.findViewById(R.id.btn_order_lottery);
		draw.performClick();
		// The button's text changes to "已抽券" only after the draw succeeds, and then the lottery
		// page is started.
		Screens.waitFor(() -> "已抽券".equals(draw.getText().toString()));
		Intent lottery = shadowOf(result).getNextStartedActivity();
		assertEquals(LotteryActivity.class.getName(), lottery.getComponent().getClassName());

		// the lottery page loads the result page that the server made for this draw
		LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class, lottery).setup().visible().get();
		String url = lottery.getStringExtra("load_url");
		// The page's WebView must load exactly the URL passed in load_url.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.lottery_webView)).getLastLoadedUrl());
		// Fetches that URL directly, to check the server really made a result page for this draw.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("恭喜您抽中"));
		}

		result.findViewById(R.id.btn_order_check).performClick();
		// Opening the detail is asynchronous, so the test peeks without consuming until an intent
		// appears.
		Screens.waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals(saved.optString("orderId"), detail.getStringExtra("orderId"));

		result.findViewById(R.id.btn_order_cancel).performClick();
		// Cancelling asks for confirmation first, and only the positive button goes on.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Screens.waitFor(() -> result.isFinishing());
		assertEquals(MyOrderActivity2.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		// After the cancel the server reports the order's refund as accepted.
		assertEquals("退款已受理", Orders.post("order/paystatus", "orderId", saved.optString("orderId")).optString("statusStr"));
	}

	@Test
	public void refundProgressShowsTheApplicationAndOpensTheOrder() throws Exception {
		String userId = Orders.newUser();
		JSONObject saved = Orders.place(userId, 0, null, null);
		Orders.paid(saved);
		// A paid order with a refund already requested is what the progress screen shows.
		Orders.post("order/refund", "orderNo", saved.optString("orderNo"));

		Intent intent = new Intent().putExtra("orderId", saved.optString("orderId"));
		MobilePayOrderCacel refund = Robolectric.buildActivity(MobilePayOrderCacel.class, intent).setup().visible().get();
		final TextView applied = (TextView) refund.findViewById(R.id.textview_item_share_money_order_status_step_time_one);
		// Step one's time has arrived once it looks like "yyyy-MM-dd HH:mm:ss".
		Screens.waitFor(() -> applied.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		Screens.show(refund);
		TextView done = (TextView) refund.findViewById(R.id.textview_item_share_money_order_status_step_time_three);
		// The refund is not finished, so step three has no time.
		assertEquals("", done.getText().toString());
		// the same with the done time null
		JSONObject info = Orders.post("order/refundinfo", "orderId", saved.optString("orderId"));
		// Forces refundOkDt to JSON null and passes the edited reply to the screen directly, so a
		// null done time is covered without the server.
		info.getJSONObject("orderDetail").put("refundOkDt", JSONObject.NULL);
		MobilePayOrderCacel.setRefundInfo(refund, info);
		assertEquals("", done.getText().toString());

		refund.findViewById(R.id.button_mobile_pay_order_cacel_order_details_btn).performClick();
		Intent detail = shadowOf(refund).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals(saved.optString("orderId"), detail.getStringExtra("orderId"));
		// Opening the detail also closes the refund screen.
		assertTrue(refund.isFinishing());
		assertEquals("MobilePayOrderCacel", detail.getStringExtra("fromWhere"));
	}
}

/*
 * Opens MyOrderDetailActivity2 with the same extras the order list sends, for orders the server
 * reports as unpaid, paid, delivering and arrived, depending on how each was placed. Each test
 * presses that state's buttons and checks the started intent, the dialog, the toast or the status
 * the server reports. open() is the shared entry: it blocks until the order number shows, because
 * the detail loads asynchronously and taps made earlier would land on an empty screen.
 */
package com.meltavio.cook.myorders;

import android.content.Intent;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.activity.myorders.LotteryActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.activity.myorders.TuiKuangActivity;
import com.meltavio.cook.activity.shopping.ShengcanActivity;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.shopping.PayActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order detail (MyOrderDetailActivity2) as the order list opens it, for an order in each state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyOrderDetail2Test {

	/**
	 * Starts the server once for the class; every order here is placed and read through it.
	 */
	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	/** Opens the detail of this order the way the order list does and waits for it to show. */
	static MyOrderDetailActivity2 open(JSONObject order) {
		// remindTime goes in as a long, as optLong reads it from the order.
		Intent intent = new Intent().putExtra("orderId", order.optString("orderId"))
				.putExtra("remindTime", order.optLong("remindTime")).putExtra("fromWhere", "MyOrderActivity2");
		final MyOrderDetailActivity2 detail = Robolectric.buildActivity(MyOrderDetailActivity2.class, intent).setup()
				.visible().get();
		final TextView no = (TextView) detail.findViewById(R.id.text_order_number);
		// The shown number has to match this order, not just be non-empty, so a stale or default
		// screen does not pass.
		Screens.waitFor(() -> no.getText().toString().equals(order.optString("orderNo")));
		return detail;
	}

	@Test
	public void unpaidOrderCountsDownPaysInPayActivityAndCancels() {
		String userId = Orders.newUser();
		// A freshly placed order stays unpaid, which is the state this test starts from.
		JSONObject order = Orders.place(userId, 0, null, null);
		final MyOrderDetailActivity2 detail = open(order);
		List<String> texts = Screens.show(detail);
		assertTrue(texts.contains("订单已提交,等待付款"));
		// The pay button carries the order total, ￥12.5.
		assertTrue(texts.contains("支付 ￥12.5"));
		final TextView time = (TextView) detail.findViewById(R.id.text_order_time);
		final String first = time.getText().toString();
		// The unpaid order's time text changes on its own as the countdown runs.
		Screens.waitFor(() -> !first.equals(time.getText().toString()));

		// pay: PayActivity gets the order's lines, delivery slot and number; cash completes it on the server
		detail.findViewById(R.id.btn_pay_order).performClick();
		// Tapping pay only starts PayActivity, and the test builds that screen from the same
		// intent.
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().visible().get();
		List<String> payTexts = Screens.show(payActivity);
		assertTrue(payTexts.toString(), payTexts.contains("￥12.5"));
		// The delivery date and time are joined with three spaces in one text.
		assertTrue(payTexts.toString(), payTexts.contains(order.optString("devilerDt") + "   " + order.optString("devilerTime")));
		// The pay screen's ids are looked up through com.ixlerex.weican.R, not the app's own R.
		ListView methods = (ListView) payActivity.findViewById(com.ixlerex.weican.R.id.lv_select_pay);
		// Per the comment above, the second method is cash, which completes the payment on the
		// server.
		methods.performItemClick(methods.getChildAt(1), 1, 1);
		payActivity.findViewById(com.ixlerex.weican.R.id.bt_pay_order).performClick();
		// Paying asks for confirmation; btn_pos on the latest dialog confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Screens.waitFor(() -> "支付成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// After a cash payment the server reports the order as "已接单".
		assertEquals("已接单", Orders.post("order/paystatus", "orderId", order.optString("orderId")).optString("statusStr"));
		// A successful payment goes on to the order list screen.
		assertEquals(MyOrderActivity.class.getName(), shadowOf(payActivity).getNextStartedActivity().getComponent().getClassName());

		// cancel: the dialog's yes cancels it on the server and the detail shows it cancelled
		final MyOrderDetailActivity2 accepted = open(order);
		accepted.findViewById(R.id.btn_bottom_cancel).performClick();
		// Cancelling also asks first; btn_pos confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		final TextView status = (TextView) accepted.findViewById(R.id.text_order_status);
		// The status text changes only after the server replies.
		Screens.waitFor(() -> "订单已取消".equals(status.getText().toString()));
		assertEquals("已取消", Orders.post("order/paystatus", "orderId", order.optString("orderId")).optString("statusStr"));
		Screens.show(accepted);
	}

	@Test
	public void paidOrderDrawsSharesAndIsRefunded() throws Exception {
		String userId = Orders.newUser();
		JSONObject order = Orders.place(userId, 0, null, null);
		// Marking the order paid gives it the accepted state, with the draw, share and refund
		// actions.
		Orders.paid(order);
		final MyOrderDetailActivity2 detail = open(order);
		assertTrue(Screens.show(detail).contains("订单提交成功,大厨已接单"));

		// lottery: one draw for the order, its result page opens
		final Button draw = (Button) detail.findViewById(R.id.btn_chemical_bonus);
		draw.performClick();
		// The button's text changes once the draw has come back, and only then is the intent
		// checked.
		Screens.waitFor(() -> "已抽券".equals(draw.getText().toString()));
		Intent lottery = shadowOf(detail).getNextStartedActivity();
		assertEquals(LotteryActivity.class.getName(), lottery.getComponent().getClassName());
		// After the draw, the server's islucky field for the order reads "0".
		assertEquals("0", Orders.post("order/orderdetailnew", "orderId", order.optString("orderId"))
				.optJSONObject("orderDetail").optString("islucky"));

		// share: the share content comes from the server, then the share service's stand-in completes
		detail.findViewById(R.id.btn_share_order).performClick();
		// the share picker: the latest dialog that lists the platforms
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		// Clicking item 0 with a null view picks the first platform.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// The share_completed toast shows that sharing has run to the end.
		Screens.waitFor(() -> detail.getString(R.string.share_completed).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// cancel a paid order: its refund is accepted and the refund page shows its progress
		detail.findViewById(R.id.btn_bottom_cancel).performClick();
		// Cancelling a paid order asks first, then asks for a refund.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		final TextView refund = (TextView) detail.findViewById(R.id.text_refund_status);
		// The refund status text appears once the server has accepted the refund.
		Screens.waitFor(() -> "已受理".equals(refund.getText().toString()));
		// Tapping the refund row opens the refund progress screen for this order.
		detail.findViewById(R.id.layout_refund_order).performClick();
		Intent progress = shadowOf(detail).getNextStartedActivity();
		assertEquals(TuiKuangActivity.class.getName(), progress.getComponent().getClassName());
		TuiKuangActivity tuikuang = Robolectric.buildActivity(TuiKuangActivity.class, progress).setup().visible().get();
		final TextView amount = (TextView) tuikuang.findViewById(R.id.tuikuang_amount);
		// The refund amount equals the order total of ￥12.5.
		Screens.waitFor(() -> "退款金额：￥12.5".equals(amount.getText().toString()));
		// The first progress step shows a time once the refund is accepted.
		assertTrue(((TextView) tuikuang.findViewById(R.id.tuikuang_first_time)).getText().length() > 0);
		Screens.show(tuikuang);

		// a refund not done yet, with the done time null: no time shows
		JSONObject info = Orders.post("order/refundinfo", "orderId", order.optString("orderId"));
		// The done time is set to JSONObject.NULL, not removed, so applyRefundInfo meets an
		// explicit null.
		info.getJSONObject("orderDetail").put("refundOkDt", JSONObject.NULL);
		TuiKuangActivity.applyRefundInfo(tuikuang, info);
		// With a null done time, the second step's text stays empty.
		assertEquals("", ((TextView) tuikuang.findViewById(R.id.tuikuang_status_two_tv)).getText().toString());
	}

	@Test
	public void deliveringOrderUrgesAndComplains() {
		String userId = Orders.newUser();
		// Orders.slot gives a delivery date and time pair; with these arguments the order comes
		// back as delivering, as the status text checks.
		String[] slot = Orders.slot(-1, 3);
		JSONObject order = Orders.place(userId, 1, slot[0], slot[1]);
		MyOrderDetailActivity2 detail = open(order);
		assertTrue(Screens.show(detail).contains("大厨正在为您派送美食"));

		detail.findViewById(R.id.btn_urge_deliver).performClick();
		Dialog urge = ShadowDialog.getLatestDialog();
		String deliverer = ((TextView) urge.findViewById(R.id.text_dialog_message)).getText().toString();
		// The dialog names the deliverer ending in "师傅" and a phone of 139 plus eight digits,
		// eleven digits in all.
		assertTrue(deliverer, deliverer.matches("派送员:.+师傅  电话:139\\d{8}"));
		// button_cancel on the urge dialog starts the dial rather than just closing it.
		urge.findViewById(R.id.button_cancel).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The last eleven characters of the message are the phone number in the dial URI.
		assertEquals("tel:" + deliverer.substring(deliverer.length() - 11), dial.getDataString());

		detail.findViewById(R.id.btn_complaint).performClick();
		Dialog complain = ShadowDialog.getLatestDialog();
		assertEquals("联系客服", ((TextView) complain.findViewById(R.id.text_dialog_message)).getText().toString());
		// In the complaint dialog, confirm only dismisses it.
		complain.findViewById(R.id.button_confirm).performClick();
		assertFalse(complain.isShowing());
	}

	@Test
	public void arrivedOrderCooksAgain() {
		String userId = Orders.newUser();
		// A slot with both arguments negative makes the order come back as arrived.
		String[] slot = Orders.slot(-3, -2);
		JSONObject order = Orders.place(userId, 1, slot[0], slot[1]);
		MyOrderDetailActivity2 detail = open(order);
		assertTrue(Screens.show(detail).contains("订单已到货"));
		// Cook-again starts OneKeyCookActivity and finishes the detail.
		detail.findViewById(R.id.btn_cook_again).performClick();
		assertEquals(OneKeyCookActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());

		// The first detail is finishing, so a new one is opened to try the evaluate button.
		MyOrderDetailActivity2 again = open(order);
		again.findViewById(R.id.btn_eveluate_order).performClick();
		assertEquals(ShengcanActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Takes a fresh user bound to device d2001 through checkout to PayActivity and pays the resulting
 * order three ways. Each test checks both the screen and the order the stub server returns from
 * order/list. payScreen relies on CheckoutTest to create the order, and payButton waits out the
 * pay button's guard before each tap. lastOrder reads the newest order back, so status, pay type,
 * delivery slot, price and coupon can be compared with what the screen showed.
 */
package com.meltavio.cook.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerex.weican.R;
import com.ixlerex.weican.wxapi.WXPayEntryActivity;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.myorders.Orders;
import com.meltavio.cook.activity.shopping.CouponActivity;
import com.meltavio.cook.activity.shopping.PayActivity;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay: delivery time, coupon, payment method; cash completes the order, Alipay and WeChat answer unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {

	@Before
	public void setUp() {
		Steps.reset();
	}

	/** A new user of device d2001 checks out 宫保鸡丁 and 麻婆豆腐 (35.0) and gets to the pay screen. */
	private static PayActivity payScreen(String[] user) throws Exception {
		// CheckoutTest.checkout places the order, and check yields the Intent for the pay screen.
		// Its orderNo extra is later matched against the server's order.
		Intent next = CheckoutTest.check(CheckoutTest.checkout(user[1], user[2]));
		return Robolectric.buildActivity(PayActivity.class, next).setup().visible().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps "确认支付" (one tap in 1.5 s). */
	private static void payButton(PayActivity pay) throws InterruptedException {
		// Sleeping 1.6 s, longer than the 1.5 s guard, makes every call count as a tap, even when
		// two payButton calls follow each other.
		Thread.sleep(1600);
		pay.findViewById(R.id.bt_pay_order).performClick();
	}

	/** The user's newest order on the server. */
	private static JSONObject lastOrder(String[] user) throws Exception {
		// Index 0 of orderList is taken as the newest order. A new user per test keeps other
		// tests' orders out of the list.
		return Orders.post("order/list", "userId", user[0]).getJSONArray("orderList").getJSONObject(0);
	}

	/** A finger's tap: only a clickable view takes it. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A DOWN at (5,5) and an UP 50 ms later go through the view's own touch handling. Unlike
		// performClick, this means a row that is not clickable ignores them. The waitFor then lets
		// posted work run.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Screens.waitFor(() -> true);
	}

	@Test
	public void cashCompletesTheOrderAtTheChosenTime() throws Exception {
		String[] user = Screens.newUser();
		Screens.post("user/adddevice", "userId", user[0], "deviceId", "d2001");
		final PayActivity pay = payScreen(user);
		String orderNo = pay.getIntent().getStringExtra("orderNo");
		assertEquals("￥35.0", text(pay, R.id.tv_total_price));
		assertTrue(text(pay, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d   \\d\\d:\\d\\d-\\d\\d:\\d\\d"));

		// the delivery time wheel: the last slot
		((View) pay.findViewById(R.id.tv_time).getParent()).performClick();
		Dialog times = ShadowDialog.getLatestDialog();
		assertTrue(times.isShowing());
		WheelView wheel = (WheelView) times.findViewById(R.id.time);
		wheel.setCurrentItem(99); // clamped to the last slot
		times.findViewById(R.id.btn_pos).performClick();
		Screens.waitFor(() -> true);
		// The date and three spaces fill the first 13 characters (4+1+2+1+2, plus 3), so
		// substring(13) keeps only the HH:mm-HH:mm slot. The server must store that slot as
		// devilerTime.
		String slot = text(pay, R.id.tv_time).substring(13);
		assertFalse(times.isShowing());

		// logged out meanwhile: nothing is sent, and no spinner stays up
		String userId = MySharedPreferences.getStringValue(pay, "UserId");
		// Clearing UserId acts as a logout while the screen is open. The old id is restored right
		// after, so the next taps reach the server.
		MySharedPreferences.setString(pay, "UserId", "");
		payButton(pay);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		MySharedPreferences.setString(pay, "UserId", userId);
		// no payment method yet
		payButton(pay);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		((ListView) pay.findViewById(R.id.lv_select_pay)).performItemClick(null, 1, 1);
		// Row 1 of the method list is cash, and the shown texts confirm its label is drawn.
		List<String> texts = Screens.show(pay);
		assertTrue(texts.contains("现金支付"));
		payButton(pay);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否现金支付？", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
		ask.findViewById(R.id.btn_pos).performClick();
		// The order screen starts only after the cash request returns, so the test waits for a
		// started Intent instead of reading it at once.
		Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent orders = shadowOf(pay).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(GlobalVarUtil.ShoppingCart.isEmpty());
		// back on this screen with the cart now empty: another tap sends nothing, and no spinner stays up
		payButton(pay);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		JSONObject order = lastOrder(user);
		assertEquals(orderNo, order.getString("orderNo"));
		assertEquals("已接单", order.getString("statusStr"));
		// payType 1 matches the cash row at position 1. In the other test, 0 and 2 match the
		// Alipay and WeChat rows.
		assertEquals(1, order.getInt("payType"));
		assertEquals(slot, order.getString("devilerTime"));
		assertEquals(35.0, order.getDouble("needPay"), 0.001);
	}

	@Test
	public void alipayThenWechatLeaveTheOrderUnpaid() throws Exception {
		String[] user = Screens.newUser();
		Screens.post("user/adddevice", "userId", user[0], "deviceId", "d2001");
		final PayActivity pay = payScreen(user);
		ListView methods = (ListView) pay.findViewById(R.id.lv_select_pay);

		methods.performItemClick(null, 0, 0);
		payButton(pay);
		// Alipay ends with the cancel toast. The order stays 待付款 but records payType 0.
		Screens.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		JSONObject order = lastOrder(user);
		assertEquals("待付款", order.getString("statusStr"));
		assertEquals(0, order.getInt("payType"));

		// the same order, now through WeChat: its pay screen answers unpaid
		methods.performItemClick(null, 2, 2);
		payButton(pay);
		// The spinner is captured before the WeChat screen runs, since any later dialog would take
		// over getLatestDialog.
		final Dialog loading = ShadowDialog.getLatestDialog();
		Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent wx = shadowOf(pay).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		// WXPayEntryActivity finishes during setup. Its unpaid answer must reach the pay screen,
		// closing the spinner and showing the failure toast.
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
		assertTrue(result.isFinishing());
		Screens.waitFor(() -> !loading.isShowing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		order = lastOrder(user);
		assertEquals("待付款", order.getString("statusStr"));
		assertEquals(2, order.getInt("payType"));
		assertEquals(pay.getIntent().getStringExtra("orderNo"), order.getString("orderNo"));
	}

	@Test
	public void couponRules() throws Exception {
		String[] user = Screens.newUser();
		Screens.post("user/adddevice", "userId", user[0], "deviceId", "d2001");
		Orders.post("user/receivecoupons", "userId", user[0]); // 10 yuan off, and 15 off from 50
		final PayActivity pay = payScreen(user);

		pay.findViewById(R.id.rl_coupon).performClick();
		Intent pick = shadowOf(pay).getNextStartedActivity();
		assertEquals(CouponActivity.class.getName(), pick.getComponent().getClassName());
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, pick).setup().visible().get();
		final ListView list = (ListView) coupons.findViewById(R.id.lv_coupons);
		// Waits until more than two rows are drawn, so both coupons can be picked by their
		// position.
		Screens.waitFor(() -> list.getChildCount() > 2);
		List<String> texts = Screens.show(coupons);
		assertTrue(texts.containsAll(java.util.Arrays.asList("10元优惠券", "可以使用", "订单满50元使用", "不可使用")));
		// Rows are located past the header count: the first data row is the 10 yuan coupon, the
		// next one the coupon that needs 50.
		View full50 = list.getChildAt(list.getHeaderViewsCount() + 1), cash10 = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("不可使用", ((TextView) full50.findViewById(R.id.tv_use)).getText().toString());
		tap(full50); // 35.0 is short of 50
		assertFalse(coupons.isFinishing());
		tap(cash10);
		assertTrue(coupons.isFinishing());
		Intent chosen = shadowOf(coupons).getResultIntent();
		// The picked coupon comes back with result code 101, and the total falls from 35.0 to
		// 25.0.
		shadowOf(pay).receiveResult(pick, 101, chosen);
		assertEquals("￥25.0", text(pay, R.id.tv_total_price));
		assertEquals("已选择：新用户10元券", text(pay, R.id.tv_coupons));
		assertEquals("已优惠12元", text(pay, R.id.tv_coupons_free));
		Screens.show(pay);

		// cash takes no coupon
		ListView methods = (ListView) pay.findViewById(R.id.lv_select_pay);
		// Choosing cash drops the coupon and puts the total back to 35.0. In the coupon list
		// opened for cash, even the 10 yuan row cannot be taken.
		methods.performItemClick(null, 1, 1);
		assertEquals("现金支付不支持优惠券", text(pay, R.id.tv_coupons));
		assertEquals("￥35.0", text(pay, R.id.tv_total_price));
		pay.findViewById(R.id.rl_coupon).performClick();
		CouponActivity forCash = Robolectric.buildActivity(CouponActivity.class, shadowOf(pay).getNextStartedActivity()).setup().visible().get();
		final ListView cashList = (ListView) forCash.findViewById(R.id.lv_coupons);
		Screens.waitFor(() -> cashList.getChildCount() > 2);
		tap(cashList.getChildAt(cashList.getHeaderViewsCount()));
		assertFalse(forCash.isFinishing());

		// Alipay with the coupon: the order keeps it and its lower price
		methods.performItemClick(null, 0, 0);
		// The earlier coupon result is delivered again after switching to Alipay, so the order is
		// placed with the coupon applied.
		shadowOf(pay).receiveResult(pick, 101, chosen);
		payButton(pay);
		Screens.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = lastOrder(user);
		assertEquals(25.0, order.getDouble("needPay"), 0.001);
		// The id of the Coupons object in the result's coupons extra must equal the couponsId the
		// order stored.
		assertEquals(((com.meltavio.cook.mode.Coupons) chosen.getSerializableExtra("coupons")).getId(), order.getString("couponsId"));
	}
}

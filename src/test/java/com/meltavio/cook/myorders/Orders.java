/*
 * Sets up server-side state for the order screen tests: newUser registers and logs in a user with
 * device d2001, place and fill create orders through order/saveOrderNew, paid sends the payment
 * provider's success notice, and slot builds delivery dates and time slots relative to now. All
 * calls go through Screens.send, and a reply that is not JSON, or a saveOrderNew answer with a
 * non-zero code, fails the test at once.
 */
package com.meltavio.cook.myorders;


import com.meltavio.cook.Screens;
import com.meltavio.cook.bluetooth.util.Costants;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.CookServer;

/** Test set-up against the replacement server: a fresh user bound to cooker d2001, logged in through the app, and orders in the states a job needs. */
public class Orders {
	/** Posts a form to the server (path after /bsfapp/) and returns its JSON answer. */
	public static JSONObject post(String path, String... kv) {
		try {
			return new JSONObject(Screens.send(path, kv));
		} catch (Exception e) {
			// Turns a checked JSON or I/O failure into an unchecked one, so callers need no throws
			// clause.
			throw new RuntimeException(e);
		}
	}

	/** Registers a fresh user bound to d2001 and logs in through VolleyManager.requestLogin2; returns the user id. */
	public static String newUser() {
		CookServer.start();
		String[] user = Screens.newUser();
		// The device is bound before the login, so the login reply already lists it.
		post("user/adddevice", "userId", user[0], "deviceId", "d2001");
		Costants.currentDevice = null; // as at the app's start, so the login makes d2001 the current device
		Screens.login(user[1], user[2]);
		return user[0];
	}

	/** Places an order of one 番茄炒蛋 to d2001 (payType 0 Alipay, 1 cash); a slot "HH:mm-HH:mm" on a date, or the server's next slot when null. */
	public static JSONObject place(String userId, int payType, String date, String slot) {
		return place(userId, "g105", payType, date, slot);
	}

	/** Fills a list: n unpaid orders of one 麻婆豆腐 each, the last one returned. */
	public static JSONObject fill(String userId, int n) {
		JSONObject o = null;
		// Each order is unpaid (payType 0) and uses the server's next slot; with n of 0 no order
		// is placed and null is returned.
		for (int i = 0; i < n; i++)
			o = place(userId, "g104", 0, null, null);
		return o;
	}

	private static JSONObject place(String userId, String goods, int payType, String date, String slot) {
		JSONObject o = post("order/saveOrderNew", "deviceId", "d2001", "userId", userId, "recipeList",
				"[{\"id\":\"" + goods + "\",\"buy\":1}]", "payType", String.valueOf(payType), "devilerDt",
				date == null ? "" : date, "devilerTime", slot == null ? "" : slot, "devilerNode", "1");
		// A code other than 0 is the server refusing the order; the whole reply goes into the
		// failure message.
		if (o.optInt("code") != 0)
			throw new AssertionError(o.toString());
		return o;
	}

	/** The payment provider's notice that the order was paid. */
	public static void paid(JSONObject order) {
		// The reply is ignored; the server marks the order paid.
		Screens.send("pay/payresult", "out_trade_no", order.optString("orderNo"), "trade_status", "TRADE_SUCCESS");
	}

	/** A date and slot relative to now, in minutes: e.g. slot(-3, -2) ended a minute ago (short, so it seldom spans midnight). */
	public static String[] slot(int fromMin, int toMin) {
		long now = System.currentTimeMillis();
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		// The date comes from the slot's start, so a slot that spans midnight carries the earlier
		// day. The 60000L makes the minute offset long arithmetic. At 10:00, slot(-3, -2) gives
		// today's date and "09:57-09:58".
		return new String[] { new SimpleDateFormat("yyyy-MM-dd").format(new Date(now + fromMin * 60000L)),
				hm.format(new Date(now + fromMin * 60000L)) + "-" + hm.format(new Date(now + toMin * 60000L)) };
	}
}

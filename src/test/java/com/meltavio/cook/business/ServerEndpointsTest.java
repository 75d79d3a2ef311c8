/*
 * Calls VolleyManager request methods against the stub CookServer and checks the what of the first
 * message each one posts to a main-looper handler. vm() clears the captured message before a
 * request and what() waits for a new one, so every request must go through vm(), or what() could
 * return an earlier reply. Calls within a test build on each other: each bind and unbind is
 * repeated, and the repeat must post a different what than the first call.
 */
package com.meltavio.cook.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.mine.BindNewDeviceActivity;
import com.meltavio.cook.mode.Order;
import com.meltavio.cook.myorders.Orders;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;

/** Branches of VolleyManager's replies that the screens' tests do not reach: refusals, repeats and the week's orders. */
@RunWith(RobolectricTestRunner.class)
public class ServerEndpointsTest {
	private final VolleyManager vm = VolleyManager.getInstance();
	private Message last;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (last == null) {
				// Only the first message is kept, copied with Message.obtain because the looper
				// recycles the original after handling it.
				last = Message.obtain(msg);
			}
		}
	};

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	/** The what of the first message that the request sends to the handler. */
	private int what() {
		Screens.waitFor(() -> last != null);
		return last.what;
	}

	/** Clears the last message, then the request may be sent. */
	private VolleyManager vm() {
		last = null;
		return vm;
	}

	@Test
	public void unknownNumberAndDeviceRepeatedBindingAndApplicationWithoutAddress() {
		vm().foundPwd(handler, "13700000000");
		assertEquals(100714, what());
		String id = Screens.newUser()[0];
		vm().requestSearchDevice(handler, "XX99999");
		assertEquals(10050, what());
		vm().requestSearchDevice(handler, "CK10002");
		assertEquals(10049, what());
		// Taken from the static field after the search for CK10002; the bind and unbind calls all
		// use its id.
		String deviceId = BindNewDeviceActivity.newBindDevice.getId();
		vm().requestBindDevice(handler, id, deviceId);
		assertEquals(10047, what());
		vm().requestBindDevice(handler, id, deviceId);
		assertEquals(100471, what());
		vm().begin_unBindDevice(handler, id, deviceId);
		assertEquals(10070, what());
		vm().begin_unBindDevice(handler, id, deviceId);
		assertEquals(10071, what());
		// The empty fourth argument is the missing address named in the test.
		vm().applicationDevice(handler, id, "13900000000", "", "公司", "王五");
		assertEquals(201503021, what());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void weekOrdersPointsOnceADayNoCouponsAndNoNewerVersion() {
		String id = Screens.newUser()[0];
		// One order for a new user, so the week query must return a list of exactly one.
		Orders.place(id, 1, null, null);
		vm().querryOrderList(handler, id, "week", "1");
		assertEquals(1502268, what());
		// The reply's obj carries the parsed list of orders.
		assertEquals(1, ((List<Order>) last.obj).size());
		vm().getJifen(handler, id);
		assertEquals(201503120, what());
		// Asked again for the same user, the second call must post a different what than the
		// first.
		vm().getJifen(handler, id);
		assertEquals(201603121, what());
		vm().querryCouponslist(handler, "nobody");
		assertEquals(201502096, what());
		// A version string meant to be above any served release, so no update is offered.
		vm().checkUpdate("9.9.9", handler, "u1001", "brand", "model");
		assertEquals(20160341, what());
	}
}

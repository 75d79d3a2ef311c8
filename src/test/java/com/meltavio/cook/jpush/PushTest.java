/*
 * Simulates JPush by broadcasting intents with JPush's actions, the app's category and the extras,
 * so the receiver declared in the manifest handles them. The tests then check what each kind of
 * push does: setting the new-message flag, showing the score dialog, playing the sound, clearing
 * shown notifications, and opening screens chosen by pushType and activityType. push sends one
 * such broadcast and waits. opened sends a notification-opened push and returns the activity
 * intent the receiver started, or null if it started none. PushSet's alias handling is checked at
 * the end through its toast and the JPush log.
 */
package com.meltavio.cook.jpush;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.activity.mine.MyMessageActivity;
import com.meltavio.cook.activity.mine.UserCenterActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.shopping.OrderMealActivity;
import com.meltavio.cook.activity.shouye.ChouJiangActivity;
import com.meltavio.cook.myorders.Orders;
import com.meltavio.cook.util.MySharedPreferences;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as JPush delivers them to the manifest's MyReceiver: each kind that it tells apart; PushSet's alias. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	/** Broadcasts a push the way JPush does: its action, the app's category and the extras. */
	static void push(String action, String... extras) {
		// Extras alternate key and value, so the count must be even; a trailing key without a
		// value reads past the array's end and throws.
		Intent intent = new Intent(action).addCategory("com.ixlerex.weican");
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		Screens.waitFor(() -> true);
	}

	static Intent opened(String extra) {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, extra);
		// Null when the receiver started nothing, which the last assertion of the second test
		// relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void receivedPushesPlayTheSoundOrShowTheScoreDialog() {
		Application app = RuntimeEnvironment.getApplication();
		String userId = Orders.newUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg1");
		// A registration-id push alone is enough to set the new-message flag in preferences.
		assertTrue(MySharedPreferences.getBooleanValue(app, "HaveNewMessage", false));

		// a custom message of type 0 carries points: the home screen shows them in the score dialog
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"0\"}",
				JPushInterface.EXTRA_MESSAGE, "[{\"title\":\"订单返积分\",\"score\":\"3\"},{\"title\":\"分享奖励\",\"score\":\"5\"}]");
		Dialog score = ShadowDialog.getLatestDialog();
		assertTrue(score.isShowing());
		// The dialog shows the sum of the entries' scores: 3 plus 5 gives +8.
		assertEquals("+8", ((TextView) score.findViewById(R.id.tv_total_score)).getText().toString());
		// Tapping empty closes the dialog, so the isShowing check after the next push is not
		// fooled by this one.
		score.findViewById(R.id.empty).performClick();
		// a custom message of another type shows nothing
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"1\"}",
				JPushInterface.EXTRA_MESSAGE, "[]");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a notification for this user (or for everyone) plays the sound
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"userId\":\"" + userId + "\"}");
		// MyApplication keeps one shared sound player, and its shadow records which raw resources
		// it has played.
		assertTrue(shadowOf(MyApplication.getInstance().sound).wasResourcePlayed(com.ixlerex.weican.R.raw.beep));
		// one for another user clears the shown notifications
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted first, so clearing has something to remove and the count of 0
		// below means something.
		nm.notify(7, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"userId\":\"u0\"}");
		assertEquals(0, shadowOf(nm).size());

		// PushSet registers the user's alias with JPush; an empty alias is refused
		PushSet.getInstance(main).setAlias("");
		assertEquals("别名为空", ShadowToast.getTextOfLatestToast());
		PushSet.getInstance(main).setAlias(userId);
		// The alias result arrives asynchronously and is logged under the JPush tag with result
		// code 0.
		Screens.waitFor(() -> ShadowLog.getLogsForTag("JPush").toString().contains("set alias " + userId + ": 0"));
	}

	@Test
	public void openedPushesOpenTheScreenThatTheyName() {
		String userId = Orders.newUser();
		JSONObject order = Orders.place(userId, 0, null, null);

		// pushType 1 with an orderId opens that order's detail screen, with the order id and a
		// fromWhere marker in its extras.
		Intent detail = opened("{\"userId\":\"" + userId + "\",\"pushType\":\"1\",\"orderId\":\"" + order.optString("orderId") + "\"}");
		assertEquals(MyOrderDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.optString("orderId"), detail.getStringExtra("orderId"));
		assertEquals("JpushMyReceiver", detail.getStringExtra("fromWhere"));
		// the order opens, and back leads home
		MyOrderDetailActivity2 screen = Robolectric.buildActivity(MyOrderDetailActivity2.class, detail).setup().get();
		final TextView no = (TextView) screen.findViewById(R.id.text_order_number);
		// The order number appears only after the detail has loaded from the server.
		Screens.waitFor(() -> order.optString("orderNo").equals(no.getText().toString()));
		screen.findViewById(R.id.button_back).performClick();
		// Opened from a push, back leads to the home screen instead of simply closing.
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// An empty userId counts as a push for everyone; pushType 2 with a url opens
		// ChouJiangActivity with that url as Adv_url.
		Intent page = opened("{\"userId\":\"\",\"pushType\":\"2\",\"url\":\"http://api.cookapp.example:8070/bsfapp/page/fresh\",\"title\":\"生鲜直达\"}");
		assertEquals(ChouJiangActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.cookapp.example:8070/bsfapp/page/fresh", page.getStringExtra("Adv_url"));

		Class<?>[] screens = { OrderMealActivity.class, OneKeyCookActivity.class, MyOrderActivity2.class,
				UserCenterActivity.class, ChouJiangActivity.class, MyMessageActivity.class, MainActivity.class };
		// activityType is an index into screens, so type 0 must open OrderMealActivity and type 6
		// MainActivity.
		for (int type = 0; type < screens.length; type++) {
			Intent i = opened("{\"userId\":\"" + userId + "\",\"pushType\":\"2\",\"activityType\":\"" + type + "\"}");
			assertEquals("activityType " + type, screens[type].getName(), i.getComponent().getClassName());
		}
		// Type 4 without a url still gets an Adv_url, whose path ends in the packs page.
		assertTrue(opened("{\"userId\":\"\",\"pushType\":\"2\",\"activityType\":\"4\"}").getStringExtra("Adv_url").endsWith("/bsfapp/user/packs"));
		// An unknown pushType opens the home screen.
		assertEquals(MainActivity.class.getName(), opened("{\"pushType\":\"9\"}").getComponent().getClassName());
		// a notification meant for another user opens nothing
		assertNull(opened("{\"userId\":\"u0\",\"pushType\":\"1\",\"orderId\":\"o1\"}"));
	}
}

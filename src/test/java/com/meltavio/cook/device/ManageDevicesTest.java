/*
 * Three devices are bound to a new user directly through VolleyManager, and the local list is
 * cleared so that ManageDeviceActivity must load them from the server. The test then swipes and
 * unbinds rows until only one is left, and that last one refuses to be unbound. Finally the add
 * popup must start the search screen in QR-scan mode. Throughout, CurDeviceId in shared
 * preferences names the current device, and unbinding a different device must leave it unchanged.
 * swipeLeft feeds a synthetic drag to the list, and unbindFirst builds on it to confirm an unbind.
 */
package com.meltavio.cook.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.mine.ManageDeviceActivity;
import com.meltavio.cook.activity.mine.SearchDeviceActivity;
import com.meltavio.cook.activity.mine.UserCenterActivity;
import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.MySharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.CookServer;

/** My devices: the list from the server, unbinding one by swiping its row, adding one from the popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageDevicesTest {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	@Test
	public void listUnbindAndAdd() {
		new NewUser();
		// Binding goes through the same request the search screen uses, so the server holds three
		// devices for this user before the list screen opens.
		bind("d2001");
		bind("d2002");
		bind("d2003");
		Costants.deviceList.clear(); // as in a new app process: the list comes from the server
		// Making the third device current means the two unbinds below remove other devices, and
		// the current one must survive them.
		MySharedPreferences.setString(RuntimeEnvironment.getApplication(), "CurDeviceId", "d2003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageDeviceActivity.class)
				.putExtra("fromWhere", UserCenterActivity.class.getSimpleName());
		ManageDeviceActivity screen = Robolectric.buildActivity(ManageDeviceActivity.class, intent).setup().visible().get();
		final ListView list = (ListView) screen.findViewById(R.id.device_list);
		// A count of 3 shows that the server's list has arrived and been bound.
		Screens.waitFor(() -> list.getCount() == 3);
		List<String> texts = Screens.show(screen);
		assertTrue(texts.toString(), texts.contains("客厅微波炉") && texts.contains("办公室微波炉"));

		// one without a name of its own, not the current one: the current device stays
		((Device) list.getItemAtPosition(0)).setCustomName(null);
		unbindFirst(screen, list);
		Screens.waitFor(() -> list.getCount() == 2);
		// Removing a device that is not current leaves the saved current id as it was.
		assertEquals("d2003", MySharedPreferences.getStringValue(screen, "CurDeviceId"));
		unbindFirst(screen, list);
		Screens.waitFor(() -> list.getCount() == 1);
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		texts = Screens.show(screen);
		assertTrue(texts.toString(), !texts.contains("客厅微波炉") && texts.contains("办公室微波炉"));

		// the last one stays
		list.getChildAt(0).findViewById(R.id.device_item_btn).performClick();
		// With a single row left, tapping the unbind button gives only this toast and no confirm
		// popup.
		assertEquals("只有一台设备，不能解除绑定", ShadowToast.getTextOfLatestToast());

		// rightBtn opens the add popup, and its photographBtn entry starts the search screen with
		// the scan flag set.
		screen.findViewById(R.id.rightBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.photographBtn).performClick();
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchDeviceActivity.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getBooleanExtra("scan_erwei", false));
	}

	/** Binds a device to the logged-in user on the server, as the search screen does. */
	private static void bind(String deviceId) {
		// The array carries the handler's last message code out to the wait condition below.
		final int[] what = new int[1];
		VolleyManager.getInstance().requestBindDevice(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}, MySharedPreferences.getStringValue(MyApplication.myContext, "UserId"), deviceId);
		// The wait ends only when the handler has received a message whose what is 10047; any
		// other code leaves it waiting.
		Screens.waitFor(() -> what[0] == 10047);
	}

	/** Swipes the first row open, taps its unbind button and confirms. */
	private static void unbindFirst(ManageDeviceActivity screen, ListView list) {
		swipeLeft(list, 0);
		// The screen is laid out again after the swipe, so the revealed button has a size and can
		// take the click.
		Screens.show(screen);
		list.getChildAt(0).findViewById(R.id.device_item_btn).performClick();
		// The unbind button opens a confirm popup, and delete_btn in it sends the unbind.
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.delete_btn).performClick();
	}

	/** Drags the row to the left, as a finger does, to show its unbind button. */
	private static void swipeLeft(ListView list, int position) {
		// Child views are indexed from the first visible row, so position 0 with the list at the
		// top is child 0.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The drag starts 10 pixels in from the row's right edge, at its vertical middle.
		float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of 50 pixels at 20 ms steps reach x minus 200 at 80 ms, and the up at 100 ms
		// ends a 200-pixel drag to the left.
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 50 * i, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		// Idling runs the work the drag posted, so the row's back view has its final visibility
		// when it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, row.findViewById(R.id.back).getVisibility());
	}
}

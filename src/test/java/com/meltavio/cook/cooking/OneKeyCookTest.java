/*
 * Drives the one-key cook screen against the Cooker shadow, which stands in for the device and
 * records every frame written to it, and against the stub CookServer. Each test resets the static
 * Bluetooth and cooking state as a new process would, logs in and waits for the recipe list to
 * fill. pick() ticks a row and taps the cook button, which opens the connection dialog. Time moves
 * only through the main looper's idleFor. await() polls a condition and also starts
 * BluetoothService whenever the app asks, since Robolectric only records such requests.
 */
package com.meltavio.cook.cooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.cooking.CookingInfoActivity;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.bluetooth.BluetoothSocketUtil;
import com.meltavio.cook.bluetooth.BluetoothUtil;
import com.meltavio.cook.bluetooth.mode.Recipe;
import com.meltavio.cook.bluetooth.service.BluetoothService;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.bluetooth.util.StateTimer;
import com.meltavio.cook.util.GlobalVarUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.cooker.Cooker;
import stubs.server.CookServer;

/** One-key cook: pick a recipe, the app finds the cooker, sends the recipe and opens the countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Cooker.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneKeyCookTest {
	private OneKeyCookActivity cook;

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	@Before
	public void openTheCookList() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		// Tests that need another reach, state or refusal set the cooker's fields after this call.
		Cooker.start();
		// as in a new app process
		BluetoothSocketUtil.mState = BluetoothSocketUtil.STATE_NONE;
		BluetoothUtil.current_bluetooth_operation_state = -1;
		GlobalVarUtil.cookingInfoLists.clear();
		// Cleared so no cooker from an earlier test counts as the current device.
		Costants.currentDevice = null;
		Screens.login("13800000001", "123456");

		Intent intent = new Intent(app, OneKeyCookActivity.class).putExtra("fromWhere", MainActivity.class.getSimpleName());
		cook = Robolectric.buildActivity(OneKeyCookActivity.class, intent).setup().visible().get();
		final ListView list = (ListView) cook.findViewById(R.id.lv_cook);
		// Waits for the server's recipes to load, seen as more than two adapter rows.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
	}

	@Test
	public void readyCookerCooksTheRecipe() {
		List<String> texts = Screens.show(cook);
		assertTrue(texts.toString(), texts.contains("全部的商品") && texts.contains("红烧排骨"));
		pick("红烧排骨");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(state(dialog).startsWith("搜索厨具中"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the search finds the cooker
		Intent next = waitForNextActivity();
		assertEquals(CookingInfoActivity.class.getName(), next.getComponent().getClassName());
		// time sync, state query, then the recipe with its code (1: 0001 0000 with halves swapped)
		assertEquals(3, Cooker.frames.size());
		assertTrue(Cooker.frames.get(2), Cooker.frames.get(2).matches("AA55330217070000[0-9A-F]{4}00010000.*"));
		// The app also reports the cook to the server, and the stub records it as recipe name, @,
		// cooker name.
		Screens.waitFor(() -> CookServer.lastCook("13800000001") != null);
		assertEquals("红烧排骨@" + Cooker.NAME, CookServer.lastCook("13800000001"));

		CookingInfoActivity info = Robolectric.buildActivity(CookingInfoActivity.class, Screens.delivered(next)).setup().visible().get();
		texts = Screens.show(info);
		assertTrue(texts.toString(), texts.contains("红烧排骨") && texts.contains("厨房微波炉"));
	}

	@Test
	public void noCookerFoundThenABusyOne() {
		Cooker.inReach = false;
		pick("宫保鸡丁");
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12)); // the search ends
		assertEquals("未找到厨具，请按下厨具的'烹'键", state(dialog));

		Cooker.inReach = true;
		Cooker.state = "C0"; // cooking
		// Retries from the dialog with the cooker back in reach but busy.
		dialog.findViewById(R.id.rl_recover_connect).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> state(dialog).contains("正在烹饪"));
		assertEquals("厨房微波炉正在烹饪,请选择其他设备", state(dialog));
		Screens.show(dialog);
		// The busy reply stops the flow before any recipe frame is written.
		for (String frame : Cooker.frames)
			assertFalse(frame, frame.startsWith("AA553302")); // no recipe sent
	}

	@Test
	public void cookerThatTakesNoConnectionTimesOut() {
		// The cooker is found but takes no connection.
		Cooker.refuseConnections();
		pick("宫保鸡丁");
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The link reaches its waiting state before the dialog is checked for the connecting text.
		await(() -> BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_WAIT_CONNECT);
		assertTrue(state(dialog).startsWith("正在连接厨具"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the countdown
		assertEquals("无法与微波炉连接，请重试", state(dialog));
		// No frame at all, since no connection was made.
		assertTrue(Cooker.frames.isEmpty());
		// and gives up trying
		await(() -> !BluetoothSocketUtil.getInstance().mConnectThread.isAlive());
	}

	@Test
	public void cookerBackInReachTakesTheNextAttempt() {
		Cooker.refuseConnections();
		pick("红烧排骨");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the search finds the cooker
		await(() -> BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_WAIT_CONNECT);
		// back in reach: a new socket connects (the shadow hands out one socket until reset)
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		// The restarted cooker takes the retried connection, and the app goes on to the countdown
		// screen.
		Cooker.start();
		assertEquals(CookingInfoActivity.class.getName(), waitForNextActivity().getComponent().getClassName());
	}

	@Test
	public void refreshedListKeepsNoTick() {
		tick("红烧排骨");
		final Button button = (Button) cook.findViewById(R.id.bt_onekey_cooking);
		assertTrue(button.isClickable());
		// The pull-down reloads the list from the server.
		Screens.pullDown(cook.findViewById(R.id.lv_cook));
		// the rows are rebuilt: no ticked position is carried over to whatever row now holds it
		Screens.waitFor(() -> !button.isClickable());
	}

	@After
	public void stopPolling() {
		// Polling stops before the link closes so no state query is written to a closing link.
		StateTimer.getIntance().stopTimer();
		BluetoothSocketUtil.getInstance().stop();
		// the closed link's reader ends before the next test starts from a new state
		Screens.waitFor(() -> BluetoothSocketUtil.mState != BluetoothSocketUtil.STATE_CONNECT_SUCCESSED);
	}

	/** Ticks the recipe row with this name and taps the cook button. */
	private void pick(String name) {
		tick(name);
		cook.findViewById(R.id.bt_onekey_cooking).performClick();
		// Idling lets the main-thread work from the click, such as opening the dialog, run before
		// the caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tick(String name) {
		ListView list = (ListView) cook.findViewById(R.id.lv_cook);
		// Only laid-out children can be clicked, so only visible rows are searched; child i sits
		// at adapter position first visible + i.
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof Recipe && name.equals(((Recipe) item).name)) {
				list.getChildAt(i).performClick();
				break;
			}
		}
	}

	private static String state(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_connect_state)).getText().toString();
	}

	private Intent waitForNextActivity() {
		// A one-element array lets the lambda hand back what it fetched; getNextStartedActivity
		// consumes the intent, so it must be kept once found.
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(cook).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Lets the app run until the condition holds, starting the Bluetooth service when asked, as the system does. */
	private static void await(final Callable<Boolean> condition) {
		Screens.waitFor(() -> {
			Intent service;
			// Drains every pending start request each round and builds and starts BluetoothService
			// for each one, so the link code runs as it would on a device.
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
				if (service.getComponent().getClassName().equals(BluetoothService.class.getName()))
					Robolectric.buildService(BluetoothService.class, service).create().startCommand(0, 1);
			return condition.call();
		});
	}
}

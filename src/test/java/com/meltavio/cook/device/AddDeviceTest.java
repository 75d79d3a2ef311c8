/*
 * Robolectric tests drive the device-adding screens against the stub server and a shadowed cooker.
 * Each test registers an account through NewUser, then builds every activity from the intent the
 * previous screen started and taps through it. Tests share helpers: bluetoothSearch opens the
 * search screen from the add popup, and bindAndSee waits for a found cooker, binds it and checks
 * the device list. The class hook starts the server once. The per-test hook empties the static
 * Costants.deviceList and restarts Cooker, so devices found in one test are not already listed in
 * the next. qrCode writes the PNG that the stub camera hands to the scanner.
 */
package com.meltavio.cook.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.login.BindDeviceActivity;
import com.meltavio.cook.activity.login.RequestDeviceActivity;
import com.meltavio.cook.activity.mine.BindNewDeviceActivity;
import com.meltavio.cook.activity.mine.ManageDeviceActivity;
import com.meltavio.cook.activity.mine.SearchDeviceActivity;
import com.meltavio.cook.activity.mine.codescan.MipcaActivityCapture;
import com.meltavio.cook.activity.shopping.ShoppingActivity;
import com.meltavio.cook.bluetooth.util.Costants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubs.camera.PictureCamera;
import stubs.cooker.Cooker;
import stubs.server.CookServer;

/** Adding a cooker: by a Bluetooth search after registering, or by its QR code from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Cooker.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceTest {

	@BeforeClass
	public static void startServer() {
		// Started once for the class; registration, search and binding in every test send their
		// requests to it.
		CookServer.start();
	}

	@Before
	public void newProcess() {
		// Costants.deviceList is static and outlives a test, so without this a cooker bound
		// earlier would already be in the list.
		Costants.deviceList.clear();
		// Resets the shadowed cooker; each test sets Cooker.inReach itself after this.
		Cooker.start();
	}

	@Test
	public void bluetoothSearchAfterRegistering() {
		// The adapter starts switched off, so the assertion after building RequestDeviceActivity
		// shows that the screen itself turns Bluetooth on.
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		NewUser user = new NewUser();
		RequestDeviceActivity request = Robolectric.buildActivity(RequestDeviceActivity.class, user.next).setup().get();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled()); // switched on

		// the cooker is out of reach: the search ends without it
		Cooker.inReach = false;
		SearchDeviceActivity search = bluetoothSearch(request);
		// Twelve seconds of main-looper time let the search run to its end without a result, so
		// the no-device message is already posted when it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals("未发现设备", message(search));
		// Closing the first search lets the second one start from the popup again, this time with
		// the cooker in reach.
		search.findViewById(R.id.cancel_discover).performClick();

		Cooker.inReach = true;
		search = bluetoothSearch(request);
		// Two seconds are enough for the in-reach cooker to be found; bindAndSee still waits for
		// the message before reading it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		bindAndSee(search, "厨房微波炉");
	}

	@Test
	public void qrCodeFromTheMenu() throws Exception {
		new NewUser();
		// PictureCamera takes its picture from this property, so the scanner decodes this text
		// instead of a camera frame.
		System.setProperty(PictureCamera.PICTURE_PROPERTY, qrCode("WEICAN*MW-20*CK10002").getPath());
		// fromWhere names ShoppingActivity, which is the menu route rather than the registration
		// route.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindNewDeviceActivity.class)
				.putExtra("fromWhere", ShoppingActivity.class.getSimpleName());
		BindNewDeviceActivity bind = Robolectric.buildActivity(BindNewDeviceActivity.class, intent).setup().visible().get();
		Screens.show(bind);
		// scan_erweima starts SearchDeviceActivity; that screen in turn starts the scanner for a
		// result.
		bind.findViewById(R.id.scan_erweima).performClick();
		SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class,
				shadowOf(bind).getNextStartedActivity()).setup().visible().get();

		// Robolectric does not run a result round trip by itself, so the test builds the capture
		// activity from the same intent and hands its result back to the search screen.
		Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		// The capture screen finishes once it has decoded the picture, so its result code and
		// result intent are already set when they are read.
		assertTrue(capture.isFinishing());
		shadowOf(search).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		bindAndSee(search, "客厅微波炉");
	}

	@Test
	public void bindingScreensOpen() {
		// the purchase-bind button of the binding screen around login leads on to binding
		BindDeviceActivity login = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
		// Only the started intent is checked; BindNewDeviceActivity itself is not built here.
		login.findViewById(R.id.purcase_bind).performClick();
		assertEquals(BindNewDeviceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// the search screen opened without extras
		SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().visible().get();
		assertTrue(Screens.show(search).contains("蓝牙搜索"));
	}

	@Test
	public void aSearchAfterComingBackReportsTheCookerOnce() {
		new NewUser();
		// Both screens go through the same steps; the class name in the assertion message tells
		// which one failed.
		for (Class<? extends Activity> cls : Arrays.asList(BindNewDeviceActivity.class, ManageDeviceActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup();
			screen.pause().resume(); // back from the search screen
			// Clearing earlier broadcasts means the count below covers only this one discovery.
			shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
			BluetoothAdapter.getDefaultAdapter().startDiscovery();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			long found = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.filter(i -> "BLU_FOUND_DEVICE".equals(i.getAction())).count();
			// Exactly one BLU_FOUND_DEVICE broadcast must come from one discovery after a pause
			// and resume.
			assertEquals(cls.getSimpleName(), 1, found);
			// Destroyed before the next screen is built, so only one of the two screens is alive
			// during each count.
			screen.destroy();
		}
	}

	/** Taps "Bluetooth search" in the add popup and opens the search screen. */
	private static SearchDeviceActivity bluetoothSearch(RequestDeviceActivity request) {
		// purcase_bind opens the add popup, and its localPhotosBtn entry starts the search screen
		// from the request screen.
		request.findViewById(R.id.purcase_bind).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.localPhotosBtn).performClick();
		return Robolectric.buildActivity(SearchDeviceActivity.class, shadowOf(request).getNextStartedActivity())
				.setup().visible().get();
	}

	/** The found cooker is offered; binding it opens my devices with it listed. */
	private static void bindAndSee(SearchDeviceActivity search, String name) {
		// The found message carries the device name after a full-width colon; the wait ends once
		// the message begins with the found prefix.
		Screens.waitFor(() -> message(search).startsWith("发现设备"));
		List<String> texts = Screens.show(search);
		assertTrue(texts.toString(), texts.contains("发现设备：" + name + ",是否绑定？") && texts.contains("绑定"));
		// In the found state re_discover is the bind button. The search screen finishes when the
		// bind succeeds, and the intent it started opens the device list.
		search.findViewById(R.id.re_discover).performClick();
		Screens.waitFor(search::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		Activity devices = Robolectric.buildActivity(ManageDeviceActivity.class, shadowOf(search).getNextStartedActivity())
				.setup().visible().get();
		texts = Screens.show(devices);
		assertTrue(texts.toString(), texts.contains(name));
	}

	private static String message(SearchDeviceActivity search) {
		return ((TextView) search.findViewById(R.id.search_message)).getText().toString();
	}

	/** A PNG of a QR code holding this text. */
	private static File qrCode(String text) throws Exception {
		// The writer scales the symbol to a 300 by 300 matrix, so each matrix cell maps to exactly
		// one bitmap pixel.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		File f = File.createTempFile("cooker-qr", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so Android ignores the quality argument and the pixels are stored
			// exactly.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The caller passes this temporary file's path to the stub camera through a system
		// property.
		return f;
	}
}

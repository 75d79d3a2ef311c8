/*
 * Drives the Bluetooth link end to end against a Robolectric shadow socket, with the test holding
 * both ends of it. connect() stands in for the cooking screen: it registers a receiver that hands
 * each broadcast to BluetoothUtil.parseBroadcaseIntent and counts read messages, then starts
 * BluetoothService and completes the time-sync handshake. read() takes back the bytes the app
 * wrote to the cooker from the shadow's output sink. reply() pushes cooker bytes into the input
 * feeder and waits until the receiver has handled one more read. The tests share static state on
 * BluetoothUtil and BluetoothSocketUtil, so tearDown stops the poll timer, closes the link and
 * puts that state back before the next connect.
 */
package com.meltavio.cook.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.bluetooth.mode.Fire;
import com.meltavio.cook.bluetooth.mode.Recipe;
import com.meltavio.cook.bluetooth.service.BluetoothService;
import com.meltavio.cook.bluetooth.util.StateTimer;
import com.meltavio.cook.bluetooth.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The link against a fake cooker socket: the service connects to connectMacAddress, and the
 * replies fed in steer BluetoothUtil through time sync, state query, recipe and its acceptance.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
	private static final String MAC = "00:11:22:33:44:55";
	/**
	 * Every what the handler receives, in order; uiObjects holds the matching obj at the same
	 * index, which busyCookerReportsItsRecipe relies on through ui.indexOf.
	 */
	private final List<Integer> ui = new ArrayList<Integer>();
	private final List<Object> uiObjects = new ArrayList<Object>();
	/**
	 * Rises once per broadcast whose message_type is read; reply() compares it before and after
	 * feeding bytes to know the reply was processed.
	 */
	private int readsHandled;
	/**
	 * The app's writes to the cooker, read back here; replies is the other direction, bytes the
	 * app will read as coming from the cooker.
	 */
	private InputStream sent;
	private OutputStream replies;

	@Before
	public void connect() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The app's static context is pointed at the Robolectric application for the code under
		// test.
		MyApplication.myContext = app;
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Bound to the main looper, so messages reach ui only when the test idles that looper, as
		// reply() and read() do.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ui.add(msg.what);
				uiObjects.add(msg.obj);
			}
		};
		// as the cooking screen does
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				BluetoothUtil.parseBroadcaseIntent(intent, handler);
				// Counted after parsing, so when reply() sees the count rise, the same idle() has
				// also delivered the messages the parse posted.
				if ("read".equals(intent.getStringExtra("message_type"))) readsHandled++;
			}
		}, new IntentFilter(BluetoothUtil.BROADCAST_BLUETOOTH_MESSAGE));
		// The shadow device hands out one socket until reset, so this is the socket the link will
		// get, and the test holds both of its streams.
		ShadowBluetoothSocket cooker = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
				.createRfcommSocketToServiceRecord(BluetoothSocketUtil.SPP_UUID));
		sent = cooker.getOutputStreamSink();
		replies = cooker.getInputStreamFeeder();
		// Cleared so the assertNotNull checks below prove that this connection stamped them and
		// not an earlier test.
		BluetoothUtil.sendMessageTime = null;
		BluetoothUtil.receiveMessageTime = null;

		BluetoothUtil.connectMacAddress = MAC;
		BluetoothUtil.sendBroadConnect();
		// Idling lets the work the connect request posted on the main looper run, which ends in a
		// request to start BluetoothService.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BluetoothService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Robolectric only records the start request, so the service is built and given its start
		// command by hand.
		Robolectric.buildService(BluetoothService.class).create().startCommand(0, 1);

		// connected: UI told (10075), time sync frame sent, reply leads to the state query
		assertTrue(read(13).startsWith("AA553306"));
		assertEquals(MAC, BluetoothSocketUtil.getInstance().deviceAddress);
		assertTrue(ui.contains(10075));
		// A time-sync reply; the app answers with the state query, whose checksum is
		// 0xAA+0x55+0x33+0x01 = 0x133, low byte 33.
		reply("55AA06CB000000000000000000D0");
		assertEquals("AA55330133", read(5));
		// the link stamps the times that the state poll compares
		assertNotNull(BluetoothUtil.sendMessageTime);
		assertNotNull(BluetoothUtil.receiveMessageTime);
	}

	@After
	public void tearDown() throws Exception {
		// Stopped before the link closes so no state poll fires against it between tests.
		StateTimer.getIntance().stopTimer();
		replies.close(); // ends the reading thread
		BluetoothSocketUtil.getInstance().stop();
		// These statics outlive the test instance; resetting them lets the next connect() start
		// with no connection.
		BluetoothSocketUtil.mState = BluetoothSocketUtil.STATE_NONE;
		BluetoothUtil.current_bluetooth_operation_state = -1;
	}

	@Test
	public void readyCookerGetsTheRecipeAndAcceptsIt() throws Exception {
		Recipe recipe = new Recipe();
		recipe.code = 0x12345;
		recipe.fires = new ArrayList<Fire>();
		Fire fire = new Fire();
		// Power 10 and duration 90 appear in the frame as 0A and 5A00, the duration low byte
		// first.
		fire.power = 10;
		fire.duration = 90;
		recipe.fires.add(fire);
		BluetoothUtil.currentRecipe = recipe;

		// a frame not starting 55AA is dropped without breaking the link
		reply("AA55000000000000000000000000");
		// State C7, ready: the link answers with the recipe frame.
		reply("55AA01C7000000000000000000C7");
		// 19 bytes: one stage, no reservation
		String frame = read(19);
		// Hex characters 16..20 are the random code and vary, so they are skipped; the checksum at
		// the end depends on them and is not checked either.
		assertEquals("AA5533021307" + "0000", frame.substring(0, 16));
		// A single stage is the last stage, so it has no interrupt byte: 0A, 5A00.
		assertEquals("23450001" + "01" + "0A5A00", frame.substring(20, 36));
		assertTrue(ui.contains(110014));

		reply("55AA020000000000000000000001");
		assertTrue(ui.contains(10060));
		// Once the cooker accepts the recipe, the link is in the closed state rather than the
		// connected one.
		assertEquals(BluetoothSocketUtil.STATE_BLUETOOTH_CLOSE, BluetoothSocketUtil.mState);
	}

	@Test
	public void busyCookerReportsItsRecipe() throws Exception {
		// This local hides the sent stream field within this method.
		Recipe sent = new Recipe();
		sent.code = 0x12345;
		BluetoothUtil.currentRecipe = sent;
		// cooking the recipe that the phone sent: no mismatch
		reply("55AA01C0015A00ABCD23450001FC");
		assertEquals("C0", BluetoothUtil.currentKitchenWareState);
		assertTrue(ui.contains(10058));
		assertFalse(ui.contains(110016));

		// The new Recipe is taken to carry a different code, so the same reply now raises 110016
		// with the cooker's code as its obj.
		BluetoothUtil.currentRecipe = new Recipe(); // the phone's recipe is another one
		reply("55AA01C0015A00ABCD23450001FC");
		// indexOf finds the first 110016, and uiObjects at that index holds the obj that came with
		// it.
		assertEquals(0x12345, uiObjects.get(ui.indexOf(110016)));
	}

	@Test
	public void connectingAgainEndsTheEarlierAttempt() throws Exception {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		// the shadow hands out one socket until reset: the first attempt hangs on its own
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		BluetoothSocket first = device.createRfcommSocketToServiceRecord(BluetoothSocketUtil.SPP_UUID);
		// connect() on this socket now waits until unblocked, so the first connect thread stays
		// inside its attempt.
		shadowOf(first).blockConnect();
		BluetoothSocketUtil link = BluetoothSocketUtil.getInstance();
		link.connect(device);
		// Kept before the second connect replaces mConnectThread.
		Thread attempt = link.mConnectThread;
		// Polls up to about 5 s until the attempt is under way, so the second call meets a
		// connection in progress.
		for (int i = 0; i < 500 && BluetoothSocketUtil.mState != BluetoothSocketUtil.STATE_CONNECTING; i++)
			Thread.sleep(10);

		// Reset again so the second attempt gets a new socket and not the blocked one.
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		link.connect(device);
		Thread second = link.mConnectThread;
		// Checked while the first socket is still blocked, so only the second connect can have
		// ended the thread, not the unblock.
		attempt.join(5000);
		boolean ended = !attempt.isAlive();
		// Unblocked afterwards so that a thread still waiting does not hang around after the test.
		shadowOf(first).unblockConnect();
		second.join(5000); // done before the next test's link starts
		assertTrue(ended);
		assertFalse(first.isConnected());
	}

	/** Feeds one 14-byte reply and runs the broadcasts it causes. */
	private void reply(String hex) throws Exception {
		// Up to 500 rounds of 10 ms, idling the main looper each round so the reader's broadcast
		// is delivered; exactly one more handled read is required.
		int before = readsHandled;
		replies.write(StringUtil.hexStr2Bytes(hex));
		replies.flush();
		for (int i = 0; i < 500 && readsHandled == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(before + 1, readsHandled);
	}

	/** Waits for n bytes written to the cooker and returns them as hex. */
	private String read(int n) throws Exception {
		// Up to about 5 s for n bytes, idling the main looper each round so main-thread steps that
		// lead to the write can run.
		for (int i = 0; i < 500 && sent.available() < n; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) off += sent.read(b, off, n - off);
		return StringUtil.byte2HexStr(b);
	}
}

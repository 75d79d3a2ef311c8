/*
 * Tests SelectDomainAct's saved server address and whether RetrofitUtils uses it after a simulated
 * restart. Also tests TestMainActivity's WebView page and its key handling. saveAndExit turns the
 * screen's process exit into an exception with a temporary SecurityManager. restart clears
 * RetrofitUtils' static api field, so the next request builds its client from the saved address
 * again. The first test restarts once more in finally, so later tests use the default server.
 */
package com.meltavio.cook.domain;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.SelectDomainAct;
import com.meltavio.cook.activity.mine.OrderRemindActivity;
import com.meltavio.cook.activity.mine.TestMainActivity;
import com.meltavio.cook.myorders.Orders;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.RetrofitUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the server (SelectDomainAct; RetrofitUtils reads the saved "appdomain" at the next start) and
 * TestMainActivity's page. Their fixed addresses reach this machine through the replacement server's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerAddressTest {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	/** Taps "确定": the screen saves the address and ends the process, which here only throws. */
	static void saveAndExit(SelectDomainAct screen) {
		// The previous manager is put back in finally, even when the click fails in another way.
		SecurityManager before = System.getSecurityManager();
		// Allowing every permission means only the exit check is intercepted; ordinary file,
		// network and reflection calls made during the click go on as before.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The exception unwinds System.exit back out of performClick to the catch below.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			screen.findViewById(R.id.sure_tv).performClick();
			// If the click returns normally, the screen did not end the process.
			fail("the process goes on");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** The next start of the app: RetrofitUtils builds its client anew. */
	static void restart() throws Exception {
		// Setting the static field to null by reflection drops the built client, so the next
		// request builds a new one.
		Field api = RetrofitUtils.class.getDeclaredField("api");
		api.setAccessible(true);
		api.set(null, null);
	}

	@Test
	public void theChosenServerIsTheOneUsedAfterTheRestart() throws Exception {
		try {
			// A logged-in user is needed, because the reminder screen loads its data for that
			// user.
			Orders.newUser();
			SelectDomainAct choose = Robolectric.buildActivity(SelectDomainAct.class).setup().visible().get();
			assertEquals("当前未设置服务器", ((TextView) choose.findViewById(R.id.domain_tv)).getText().toString());
			choose.findViewById(R.id.select_103).performClick();
			saveAndExit(choose);
			// Each save stores the complete chosen address, with scheme and port; the second save
			// replaces the first.
			assertEquals("http://192.168.1.103:8070", MySharedPreferences.getStringValue(choose, "appdomain"));
			choose.findViewById(R.id.select_198).performClick();
			saveAndExit(choose);
			assertEquals("http://192.168.1.198:8888", MySharedPreferences.getStringValue(choose, "appdomain"));

			restart();
			OrderRemindActivity remind = Robolectric.buildActivity(OrderRemindActivity.class).setup().visible().get();
			final TextView info = (TextView) remind.findViewById(R.id.first_remind_information_textview);
			// The reminder text appears only after the request to the newly chosen server has been
			// answered.
			Screens.waitFor(() -> "订餐提醒".equals(info.getText().toString()));

			// a typed address wins over the list; one that no server answers leaves the reminders unloaded
			SelectDomainAct again = Robolectric.buildActivity(SelectDomainAct.class).setup().visible().get();
			// When the screen opens again, its label shows the last saved address.
			assertEquals("http://192.168.1.198:8888", ((TextView) again.findViewById(R.id.domain_tv)).getText().toString());
			Screens.show(again);
			// A list choice is made first and text is then typed, so the saved value shows that
			// the typed text wins.
			again.findViewById(R.id.select_106).performClick();
			((EditText) again.findViewById(R.id.domain_et)).setText("http://server2.example:8088");
			saveAndExit(again);
			restart();
			Robolectric.buildActivity(OrderRemindActivity.class).setup().visible();
			// The typed host has no server behind it, so the request fails and the network error
			// toast is shown.
			Screens.waitFor(() -> "网络不给力，请重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restart(); // later tests build the client for the default server
		}
	}

	@Test
	public void testPageLoadsFromThisMachine() throws Exception {
		TestMainActivity page = Robolectric.buildActivity(TestMainActivity.class).setup().visible().get();
		WebView web = (WebView) page.findViewById(R.id.MainHealth);
		// The shadow records the URL the page passed to loadUrl; the page itself is not rendered.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://203.0.113.10:5000/test/index(2).html", url);
		// what the page's WebView is served for its address
		try (InputStream in = new URL(url).openStream()) {
			// The address is fetched for real, and the replacement server answers with the test
			// page's content.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("健康测试页"));
		}
		// the volume keys leave the page open; back closes it
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// onKeyDown does not finish the page for volume keys; only the back key does.
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}

/*
 * Runs the raw-food order screen for the user's cooker under Robolectric in a single test that
 * steps through it like a user. It dismisses the guide, waits for the goods list, adds one item,
 * refreshes with the network cut, and opens device management from the cooker bar. Setup matches
 * OrderMealTest: one CookServer for the class, a 10:00 clock and the seed user logged in before
 * each test, and the clock cleared after it.
 */
package com.meltavio.cook.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.mine.ManageDeviceActivity;
import com.meltavio.cook.activity.shopping.ShengcanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.CookServer;

/** Ordering raw food for the user's cooker (ShengcanActivity) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class ShengcanTest {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	@Before
	public void logIn() {
		Ordering.clock("10:00");
		Ordering.login("13800000001", "123456");
	}

	@After
	public void reset() {
		// Only cook.now needs clearing, since this test sets no AMap position.
		Ordering.clock(null);
	}

	/** Opened as MyClient's app://pushFreshView link does: the guide, the cooker's goods, one into the cart, a refresh with the network down, the cooker bar. */
	@Test
	public void rawFoodForMyCooker() {
		ShengcanActivity a = Robolectric.buildActivity(ShengcanActivity.class, new Intent()).setup().visible().get();
		// The guide is clicked away before the list is used.
		a.findViewById(R.id.hint_guide).performClick();
		ListView list = (ListView) a.findViewById(R.id.order_listview);
		Screens.waitFor(() -> Ordering.row(list, "红烧排骨") != null);
		// No address is saved in this test, yet the label shows the seed user's street address,
		// without the A座1201 detail that OrderMealTest saves.
		assertTrue(Screens.show(a).contains("收餐地址:北京市东城区东长安街1号"));

		Ordering.row(list, "红烧排骨").findViewById(R.id.btn_addCart).performClick();
		// One 红烧排骨 makes the total 25.0 yuan.
		Screens.waitFor(() -> "共25.0元".equals(((TextView) a.findViewById(R.id.tv_total_price)).getText().toString()));
		assertTrue(Screens.show(a).contains("共25.0元"));

		Screens.offline(() -> {
			// A pull-down refresh while offline has to end in the error view.
			Screens.pullDown(list);
			Screens.waitFor(() -> a.findViewById(R.id.error_view).isShown());
		});
		// A header progress bar back at INVISIBLE shows the failed refresh was stopped rather than
		// left spinning.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());

		a.findViewById(R.id.device_address).performClick();
		Intent manage = shadowOf(a).getNextStartedActivity();
		assertEquals(ManageDeviceActivity.class.getName(), manage.getComponent().getClassName());
		// The extra names the caller as ShengcanFragment.
		assertEquals("ShengcanFragment", manage.getStringExtra("fromWhere"));
		// Building and showing the device screen from this exact intent checks that it starts with
		// what the cooker bar sends.
		Screens.show(Robolectric.buildActivity(ManageDeviceActivity.class, manage).setup().visible().get());
	}
}

/*
 * Tests the shopping cart on ShoppingActivity for a logged-in user with no device. Goods are added
 * from the new-goods list, the cart drawer is opened, and the quantity buttons change the total.
 * Placing the order is then tried twice: first it asks to bind a device, then, after the stored
 * UserId is cleared, it asks for a login. The cart lives in GlobalVarUtil.ShoppingCart, so the
 * last steps check that list and the hidden cart bar.
 */
package com.meltavio.cook.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerex.weican.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.activity.mine.BindNewDeviceActivity;
import com.meltavio.cook.activity.shopping.ShoppingActivity;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart: add, raise and lower, empty it; placing the order asks for login, then for a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartTest {

	@Before
	public void setUp() {
		// Runs before each test.
		Steps.reset();
	}

	private static String total(ShoppingActivity shop) {
		return ((TextView) shop.findViewById(R.id.tv_total_price)).getText().toString();
	}

	@Test
	public void cartRaisesLowersEmptiesAndChecksLoginAndDevice() throws Exception {
		// a user without a device
		String[] user = Screens.newUser();
		Screens.login(user[1], user[2]);
		final ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, new Intent()).setup().visible().get();
		final XListView news = BrowseTest.list(0);
		// For a user without a device the new-goods list holds 3 goods.
		Screens.waitFor(() -> BrowseTest.names(news).size() == 3);
		// 宫保鸡丁 20.0 twice, 麻婆豆腐 15.0 once
		news.getChildAt(news.getHeaderViewsCount()).findViewById(R.id.bt_add_cart).performClick();
		news.getChildAt(news.getHeaderViewsCount()).findViewById(R.id.bt_add_cart).performClick();
		news.getChildAt(news.getHeaderViewsCount() + 1).findViewById(R.id.bt_add_cart).performClick();
		Screens.waitFor(() -> shop.findViewById(R.id.shopping_cart).isShown());
		// Two of 宫保鸡丁 at 20.0 and one of 麻婆豆腐 at 15.0: 20 × 2 + 15 = 55.0.
		assertEquals("共55.0元", total(shop));

		shop.findViewById(R.id.handle).performClick();
		// Advances the main looper so the drawer's open animation finishes before its list is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the drawer slides open
		// The cart lines are the first child of the drawer's content view.
		final ListView lines = (ListView) ((ViewGroup) shop.findViewById(R.id.content)).getChildAt(0);
		Screens.waitFor(() -> lines.getChildCount() == 2);
		Screens.show(shop);
		assertEquals("2", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_quantity)).getText().toString());
		lines.getChildAt(1).findViewById(R.id.bt_previous).performClick(); // +
		// One more 麻婆豆腐: 55 + 15 = 70.0.
		assertEquals("共70.0元", total(shop));
		lines.getChildAt(0).findViewById(R.id.bt_next).performClick(); // -
		// One 宫保鸡丁 fewer: 70 − 20 = 50.0, leaving one 宫保鸡丁 and two 麻婆豆腐.
		assertEquals("共50.0元", total(shop));

		// no device yet: the order asks to bind one
		shop.findViewById(R.id.bt_xiadan).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您还没有绑定设备，是否现在绑定？", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
		ask.findViewById(R.id.btn_pos).performClick();
		// The positive button of the bind dialog opens the device-binding screen.
		assertEquals(BindNewDeviceActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// logged out: the order asks for the login
		MySharedPreferences.setString(shop, "UserId", "");
		shop.findViewById(R.id.bt_xiadan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// lowering every line empties the cart and hides it
		lines.getChildAt(0).findViewById(R.id.bt_next).performClick();
		Screens.waitFor(() -> lines.getChildCount() == 1);
		// Two taps take 麻婆豆腐 from 2 to 0, which leaves the cart list empty.
		lines.getChildAt(0).findViewById(R.id.bt_next).performClick();
		lines.getChildAt(0).findViewById(R.id.bt_next).performClick();
		assertTrue(GlobalVarUtil.ShoppingCart.isEmpty());
		assertEquals(View.GONE, shop.findViewById(R.id.shopping_cart).getVisibility());
	}
}

/*
 * Exercises MainActivity under Robolectric, once logged out and once as a fresh user with two
 * devices. open() builds the screen and waits for the adverts and specials to load. Each tap is
 * then checked through the next Intent the activity started, consumed in order by next(). The
 * logged-in test also follows the lucky draw page's links and the device picker, whose choice must
 * empty the static cart.
 */
package com.meltavio.cook.shop;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlerex.weican.R;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.activity.mine.MyQiaoBaoActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.activity.shopping.OrderMealActivity;
import com.meltavio.cook.activity.shopping.ShengcanActivity;
import com.meltavio.cook.activity.shopping.ShoppingActivity;
import com.meltavio.cook.activity.shouye.ChouJiangActivity;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.AdvertGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: adverts, today's specials, the tiles with their login check, the device picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	@Before
	public void setUp() {
		Steps.reset();
	}

	private static MainActivity open() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		final LinearLayout points = (LinearLayout) main.findViewById(R.id.gallery_point_linear);
		final ListView specials = (ListView) main.findViewById(R.id.tehui_listview);
		// The adverts and specials arrive from the stub server after setup, so this waits for
		// dots, an adapter and at least one drawn row. Without a drawn row, the later
		// getChildAt(0) calls would return null.
		Screens.waitFor(() -> points.getChildCount() > 0 && specials.getAdapter() != null && specials.getChildCount() > 0);
		return main;
	}

	private static String next(MainActivity main) {
		// getNextStartedActivity removes the Intent it returns, so each call reads the next one. A
		// tap that started nothing gives null, and getComponent then fails the test.
		Intent i = shadowOf(main).getNextStartedActivity();
		return i.getComponent().getClassName();
	}

	@Test
	public void loggedOutHomeShowsAdvertsAndSpecialsAndAsksForLogin() {
		MainActivity main = open();
		List<String> texts = Screens.show(main);
		// two enabled banner adverts, one dot each; the square advert is the type 2 one
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.gallery_point_linear)).getChildCount());
		assertEquals("生鲜直达", MainActivity.advertMid.getTitle());
		assertTrue(texts.contains("红烧排骨") && texts.contains("25.0元") && texts.contains("已优惠3.0元"));

		ListView specials = (ListView) main.findViewById(R.id.tehui_listview);
		specials.getChildAt(0).findViewById(R.id.bt_add_cart).performClick();
		// Logged out, the add button answers with the login toast and the cart stays empty.
		Screens.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GlobalVarUtil.ShoppingCart.isEmpty());

		// With no session, thr_btn, four_btn_content and login lead to LoginActivity, while
		// first_btn and second_btn open their screens directly.
		main.findViewById(R.id.thr_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		main.findViewById(R.id.four_btn_content).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		main.findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		main.findViewById(R.id.first_btn).performClick();
		assertEquals(ShoppingActivity.class.getName(), next(main));
		main.findViewById(R.id.second_btn).performClick();
		assertEquals(OneKeyCookActivity.class.getName(), next(main));
		// The category tile's Intent carries its category in the kinds extra. The default of -1
		// makes a missing extra fail the assert.
		main.findViewById(R.id.kinds_item_content1).performClick();
		Intent kinds = shadowOf(main).getNextStartedActivity();
		assertEquals(3, kinds.getIntExtra("kinds", -1));

		// the banner: the first advert opens its page, the second one wants a login first
		AdvertGallery gallery = (AdvertGallery) main.findViewById(R.id.image_wall_gallery);
		gallery.performItemClick(null, 0, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(ChouJiangActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("新用户专享", web.getStringExtra("Title"));
		// Position 3 is expected to reach the advert that needs a login, so with no session it
		// goes to LoginActivity.
		gallery.performItemClick(null, 3, 3);
		assertEquals(LoginActivity.class.getName(), next(main));
		main.findViewById(R.id.today_tehui_top_img).performClick();
		assertEquals("生鲜直达", shadowOf(main).getNextStartedActivity().getStringExtra("Title"));

		// double back to leave
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("\u8bf7\u518d\u6309\u4e00\u6b21\u9000\u51fa", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// once destroyed, its banner timer is cancelled and the application no longer holds it
		ReflectionHelpers.callInstanceMethod(main, "performDestroy");
		assertNull(ReflectionHelpers.getField(main, "mTimer"));
		assertFalse(((List<?>) ReflectionHelpers.getField(MyApplication.getInstance(), "activityList")).contains(main));
	}

	@Test
	public void loggedInHomeAddsSpecialsAndPicksTheDevice() throws Exception {
		String[] user = Screens.newUser();
		// Two devices are bound before login, so the title shows the first one and the picker
		// later lists both.
		Screens.post("user/adddevice", "userId", user[0], "deviceId", "d2002");
		Screens.post("user/adddevice", "userId", user[0], "deviceId", "d2003");
		Screens.login(user[1], user[2]);
		final MainActivity main = open();
		final String userId = MySharedPreferences.getStringValue(main, "UserId");
		Screens.waitFor(() -> !MySharedPreferences.getStringValue(main, "InviteCode").isEmpty());
		TextView title = (TextView) main.findViewById(R.id.title_text);
		assertEquals("客厅微波炉", title.getText().toString());
		assertTrue(main.findViewById(R.id.title_img).isShown());

		ListView specials = (ListView) main.findViewById(R.id.tehui_listview);
		// Two taps on the 25.0 special give the asserted total: 2 × 25.0 = 50.0.
		specials.getChildAt(0).findViewById(R.id.bt_add_cart).performClick();
		specials.getChildAt(0).findViewById(R.id.bt_add_cart).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.tv_total_price).isShown());
		assertEquals("共50.0元", ((TextView) main.findViewById(R.id.tv_total_price)).getText().toString());
		Screens.show(main);

		main.findViewById(R.id.thr_btn).performClick();
		assertEquals(MyOrderActivity.class.getName(), next(main));
		main.findViewById(R.id.four_btn).performClick();
		assertEquals(MyQiaoBaoActivity.class.getName(), next(main));

		// the lucky draw advert asks for a login; logged in, its page gets the user id
		((AdvertGallery) main.findViewById(R.id.image_wall_gallery)).performItemClick(null, 1, 1);
		Intent draw = shadowOf(main).getNextStartedActivity();
		assertEquals(ChouJiangActivity.class.getName(), draw.getComponent().getClassName());
		// Built from the advert's Intent, the page's WebView is expected to load the packs page
		// with the logged-in user's id appended.
		ChouJiangActivity web = Robolectric.buildActivity(ChouJiangActivity.class, draw).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview_url);
		assertEquals("http://api.cookapp.example:8070/bsfapp/user/packs?userId=" + userId, shadowOf(view).getLastLoadedUrl());
		Screens.show(web);
		// the page's two app:// links open the raw food and the cooked meal screens
		Matcher links = Pattern.compile("href=\"(app://[^\"]+)\"")
				.matcher(Screens.send("user/packs", "userId", userId));
		for (Class<?> screen : new Class<?>[] { ShengcanActivity.class, OrderMealActivity.class }) {
			assertTrue(links.find());
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, links.group(1));
			assertEquals(screen.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		}
		// an advert link without the login flag opens its page as it is
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "app://pushAdView?url=http://api.cookapp.example:8070/bsfapp/user/packs");
		Intent advert = shadowOf(web).getNextStartedActivity();
		assertEquals(ChouJiangActivity.class.getName(), advert.getComponent().getClassName());
		// A missing IsLogin extra would read as -1, so 0 shows the flag was sent and was off.
		assertEquals(0, advert.getIntExtra("IsLogin", -1));

		// the device picker in the title
		main.findViewById(R.id.title_txt_content).performClick();
		// The picker is a PopupWindow, found through the application's shadow rather than the
		// activity's view tree.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView devices = (ListView) popup.getContentView().findViewById(R.id.lv_circle);
		assertEquals(2, devices.getCount());
		// Row 1 is the second device, d2003. Switching devices must also empty the cart, and the
		// waitFor gives the cart bar time to become GONE.
		devices.performItemClick(null, 1, 1);
		assertEquals("办公室微波炉", title.getText().toString());
		assertEquals("d2003", MySharedPreferences.getStringValue(main, "CurDeviceId"));
		assertFalse(popup.isShowing());
		assertTrue(GlobalVarUtil.ShoppingCart.isEmpty());
		Screens.waitFor(() -> main.findViewById(R.id.shopping_cart).getVisibility() == View.GONE);
	}
}

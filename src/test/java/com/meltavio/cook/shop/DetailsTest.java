/*
 * Drives the goods details screen under Robolectric. A logged-in user taps a best-seller row in
 * ShoppingActivity, and the Intent the shop started is replayed into a real GoodsDetails. The
 * first test hands the details' result back to the paused shop and checks the cart bar and tab.
 * The second adds past the stock. Both depend on Steps.reset emptying the static cart first.
 */
package com.meltavio.cook.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerex.weican.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.shopping.GoodsDetails;
import com.meltavio.cook.activity.shopping.ShoppingActivity;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods details opened from the shop's list: pictures, description, price; add to cart and return to the same tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest {

	@Before
	public void setUp() {
		Steps.reset();
	}

	@Test
	public void detailsAddToCartAndReturn() throws Exception {
		Screens.login("13800000001", "123456");
		ActivityController<ShoppingActivity> shopping = Robolectric.buildActivity(ShoppingActivity.class, new Intent()).setup().visible();
		ShoppingActivity shop = shopping.get();
		((android.view.ViewGroup) shop.findViewById(R.id.tabs)).getChildAt(1).performClick();
		// Clicking tab 1 moves the shop to its best-seller page. BrowseTest.list(1) fetches that
		// page's list, which fills asynchronously, so the test waits until it has names.
		final XListView best = BrowseTest.list(1);
		Screens.waitFor(() -> BrowseTest.names(best).size() > 0);
		// 红烧排骨, a best seller with two pictures
		best.performItemClick(null, best.getHeaderViewsCount() + BrowseTest.names(best).indexOf("红烧排骨"), 0);
		// The item click only records the started Intent. The details screen is built from that
		// same Intent below, so the extras it reads are exactly what the shop sent.
		Intent open = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodsDetails.class.getName(), open.getComponent().getClassName());
		shopping.pause().stop();

		ActivityController<GoodsDetails> shown = Robolectric.buildActivity(GoodsDetails.class, open).setup().visible();
		GoodsDetails details = shown.get();
		List<String> texts = Screens.show(details);
		assertTrue(texts.containsAll(java.util.Arrays.asList("红烧排骨", "￥25.0", "酱油、冰糖、八角", "红烧排骨，新鲜食材当日配送")));
		assertEquals(2, ((ViewPager) details.findViewById(R.id.vp_cover)).getAdapter().getCount());
		LinearLayout dots = (LinearLayout) details.findViewById(R.id.ll_point_group);
		assertEquals(2, dots.getChildCount());
		// A non-zero width shows the dots were measured and laid out under native graphics, not
		// merely added as children.
		assertTrue(dots.getChildAt(0).getWidth() > 0);

		details.findViewById(R.id.bt_add_cart).performClick();
		assertTrue(details.isFinishing());
		assertEquals(200, shadowOf(details).getResultCode());
		shown.pause().stop().destroy();
		assertEquals(2, GlobalVarUtil.ShoppingCart.get(0).getShowList().size());
		// Delivering code 200 and then restarting the stopped controller reproduces the shop
		// coming back to the front. The asserts expect the pager still on tab 1 and a cart of one
		// 25.0 item.
		shadowOf(shop).receiveResult(open, 200, null);
		shopping.restart().start().resume();
		assertEquals(1, ((ViewPager) shop.findViewById(R.id.vp_content)).getCurrentItem());
		Screens.waitFor(() -> shop.findViewById(R.id.shopping_cart).isShown());
		assertEquals("共25.0元", ((TextView) shop.findViewById(R.id.tv_total_price)).getText().toString());
		assertEquals(1, GlobalVarUtil.ShoppingCart.get(0).getBuy());
		Screens.show(shop);
	}

	/** Each details screen gets its own copy of the goods, as Android parcels the extra: the cart stops at the stock. */
	@Test
	public void detailsAddNoMoreThanTheStock() throws Exception {
		Screens.login("13800000001", "123456");
		ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, new Intent()).setup().visible().get();
		((android.view.ViewGroup) shop.findViewById(R.id.tabs)).getChildAt(1).performClick();
		final XListView best = BrowseTest.list(1);
		Screens.waitFor(() -> BrowseTest.names(best).contains("香菇滑鸡"));
		// ListView positions include the header views, so the name's index among the data rows is
		// shifted by the header count before it is used for clicks and getItemAtPosition.
		int row = best.getHeaderViewsCount() + BrowseTest.names(best).indexOf("香菇滑鸡");
		int stock = ((Goods) best.getItemAtPosition(row)).getInventory();
		// The loop runs stock + 1 times. For a stock of 3 it taps add four times: three succeed,
		// and the fourth must be refused with the toast, leaving the bought count equal to the
		// stock.
		for (int i = 0; i <= stock; i++) {
			best.performItemClick(null, row, 0);
			Intent open = Screens.delivered(shadowOf(shop).getNextStartedActivity());
			Robolectric.buildActivity(GoodsDetails.class, open).setup().get().findViewById(R.id.bt_add_cart).performClick();
		}
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(stock, GlobalVarUtil.ShoppingCart.get(0).getBuy());
	}
}

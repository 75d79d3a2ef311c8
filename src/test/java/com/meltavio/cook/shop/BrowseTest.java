/*
 * Tests the shop screen's three goods lists, which ShoppingFragmentFactory hands out by page
 * index: 0 new goods, 1 best sellers and 2 a category. One long test pages the best sellers
 * through the XListView footer, feeds a non-JSON reply and an offline page, and then opens a
 * second shop from a category tile. The factory is static, so the second shop's lists are reached
 * through the same list() calls.
 */
package com.meltavio.cook.shop;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlerex.weican.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.shopping.ShoppingActivity;
import com.meltavio.cook.fragment.BaseFragment;
import com.meltavio.cook.fragment.base.ShoppingFragmentFactory;
import com.meltavio.cook.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop: new goods, best sellers paged with XListView (and a retry after a failed page), goods by category from the home tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

	@Before
	public void setUp() {
		// Runs before each test.
		Steps.reset();
	}

	static XListView list(int page) {
		// Page indexes follow the shop's tabs.
		return ((BaseFragment) ShoppingFragmentFactory.getShoppingFragmentItem(page)).lv_shopping;
	}

	/** The goods names a page's list holds (header and footer left out). */
	static List<String> names(XListView lv) {
		List<String> l = new ArrayList<String>();
		// Walks only the adapter positions between the header and footer views, so the loading
		// rows never show up as goods.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
			l.add(((com.meltavio.cook.mode.Goods) lv.getItemAtPosition(i)).getName());
		return l;
	}

	@Test
	public void browsesPagesAndCategoriesTwice() throws Exception {
		// a user of device d2002, which has 11 goods on sale: two pages of best sellers
		String[] user = Screens.newUser();
		Screens.post("user/adddevice", "userId", user[0], "deviceId", "d2002");
		Screens.login(user[1], user[2]);
		ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, new Intent()).setup().visible().get();
		Screens.waitFor(() -> names(list(0)).size() > 0);
		// The new-goods list for this user holds exactly these four, in this order.
		assertEquals("[宫保鸡丁, 麻婆豆腐, 黑椒牛柳, 可乐鸡翅]", names(list(0)).toString());
		Screens.show(shop);

		ViewGroup tabs = (ViewGroup) shop.findViewById(R.id.tabs);
		tabs.getChildAt(1).performClick();
		Screens.waitFor(() -> names(list(1)).size() > 0);
		// One page of best sellers is 10 of the device's 11 goods, so a second page must hold
		// exactly one.
		assertEquals(10, names(list(1)).size());
		assertEquals("番茄炒蛋", names(list(1)).get(0));
		Screens.show(shop);
		// the footer of the list loads the next page
		final XListView best = list(1);
		// Scrolling to the last row brings the footer into view; the test waits until it is shown
		// before tapping.
		best.setSelection(best.getCount() - 1);
		Screens.waitFor(() -> best.findViewById(R.id.xlistview_footer_content) != null
				&& best.findViewById(R.id.xlistview_footer_content).isShown());
		((View) best.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		Screens.waitFor(() -> names(best).size() == 11);
		assertEquals("蒜蓉西兰花", names(best).get(10));
		// a reply that is no JSON stops the pull spinner as well
		ReflectionHelpers.setField(best, "pullRefreshing", true);
		((BaseFragment) ShoppingFragmentFactory.getShoppingFragmentItem(1)).parseData("<html>busy</html>");
		Screens.waitFor(() -> !(Boolean) ReflectionHelpers.getField(best, "pullRefreshing"));
		// the next page with the network down: the retry starts over at page 1 in place of the list
		final BaseFragment page = (BaseFragment) ShoppingFragmentFactory.getShoppingFragmentItem(1);
		// While offline the next page fails and the retry button appears; it is tapped only after
		// the network is back.
		Screens.offline(() -> {
			((View) best.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
			Screens.waitFor(() -> page.bt_retry.isShown());
		});
		page.bt_retry.performClick();
		Screens.waitFor(() -> page.rl_loading.getVisibility() == View.GONE);
		// The retry reloads from page 1, so the list holds 10 goods again instead of 11.
		assertEquals(10, names(best).size());

		tabs.getChildAt(0).performClick();
		// Going back to tab 0 gives that tab the no_pre text colour.
		assertEquals(shop.getResources().getColor(R.color.no_pre), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		shop.findViewById(R.id.bt_back).performClick();
		assertTrue(shop.isFinishing());

		// a second shop, opened from a category tile while the first one is still finishing
		Intent kinds = new Intent().putExtra("fromWhere", "MainActivity").putExtra("kinds", 3);
		ShoppingActivity second = Robolectric.buildActivity(ShoppingActivity.class, kinds).setup().visible().get();
		Screens.waitFor(() -> names(list(2)).size() > 0);
		assertEquals(2, ((com.meltavio.cook.view.NoScrollViewPager) second.findViewById(R.id.vp_content)).getCurrentItem());
		assertEquals("[红烧排骨, 黑椒牛柳, 可乐鸡翅]", names(list(2)).toString());
		assertTrue(list(2).isShown());
		// The best-seller list is still at its one page of 10 after the second shop opens.
		assertEquals(10, names(list(1)).size());
		Screens.show(second);
	}
}

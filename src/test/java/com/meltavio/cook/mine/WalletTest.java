/*
 * Checks the wallet's two tabs, coupons and points, against server state set up by direct posts
 * before the screen opens. The @Config registers the Screens tab shadows, so the wallet's tab host
 * can be built and switched. Worked example: a share earns 5 points; a cash order spends 3 and
 * earns 1, so after a pull-down refresh the balance is 5 − 3 + 1 = 3, across three history rows.
 */
package com.meltavio.cook.mine;

import android.content.Intent;
import android.widget.TextView;

import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.mine.MyQiaoBaoActivity;
import com.meltavio.cook.view.XListView;
import com.ixlerex.weican.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.server.CookServer;

import static org.junit.Assert.assertTrue;

/** The wallet: the user's coupons, and the points history with the balance, anew after a pull. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Screens.RealTabActivity.class, Screens.RealTabHost.class, Screens.RealTabSpec.class })
public class WalletTest {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	@Test
	public void walletShowsCouponsAndPointsWithTheirBalance() {
		// user[0] is the user id used in posts; user[1] and user[2] are the account and password
		// used for logging in.
		String[] user = Screens.newUser();
		Screens.post("user/receivecoupons", "userId", user[0]); // the new-user pack: 10 off, 15 off over 50
		Screens.post("user/sharesuc", "userId", user[0]); // +5 points
		// Logging in before the wallet is built makes it load this user's coupons and points.
		Screens.login(user[1], user[2]);
		Intent intent = new Intent().putExtra("fromWhere", MainActivity.class.getSimpleName());
		MyQiaoBaoActivity wallet = Robolectric.buildActivity(MyQiaoBaoActivity.class, intent).setup().visible().get();

		final XListView coupons = (XListView) wallet.findViewById(R.id.my_youhuijuan);
		// The coupons load asynchronously; the two from the new-user pack must both be there
		// before the texts are read.
		Screens.waitFor(() -> rows(coupons) == 2);
		List<String> texts = Screens.show(wallet);
		assertTrue(texts.contains("10元优惠券"));
		assertTrue(texts.contains("订单满50元使用"));

		// Tapping the second tab widget switches to points, which loads the balance.
		wallet.getTabHost().getTabWidget().getChildAt(1).performClick();
		final TextView balance = (TextView) wallet.findViewById(R.id.my_jifen_txt2);
		Screens.waitFor(() -> "5".equals(balance.getText().toString()));

		// a cash order that spends 3 points and earns 1
		Screens.post("order/saveOrderNew", "userId", user[0], "deviceId", "d2002", "payType", "1", "score", "3",
				"recipeList", "[{\"id\":\"g105\",\"buy\":1}]");
		// The points list only shows the new order's entries after a pull-down refresh.
		final XListView points = (XListView) wallet.findViewById(R.id.my_jifen);
		Screens.pullDown(points);
		// Both conditions must hold together: three history rows and the balance updated to 3.
		Screens.waitFor(() -> rows(points) == 3 && "3".equals(balance.getText().toString()));
		texts = Screens.show(wallet);
		assertTrue(texts.contains("-3"));
		assertTrue(texts.contains("分享奖励"));
	}

	// The adapter's count includes two rows that are not data, so two coupons report 4; before the
	// first load there is no adapter and the count is 0.
	private static int rows(XListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}
}

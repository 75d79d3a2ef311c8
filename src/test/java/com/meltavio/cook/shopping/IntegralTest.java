/*
 * Opens IntegralActivity with a points balance and a dishes total as extras, types a deduction in
 * yuan, and presses the confirm button found by its text. An accepted amount finishes the screen
 * with result 202, the yuan in free and the points spent in myjifen.
 */
package com.meltavio.cook.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.shopping.IntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Paying part of an order with points (IntegralActivity): 500 points are one yuan, at most a fifth of
 * the dishes' total and at most the balance. Nothing in the program opens this screen; the test sends
 * the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntegralTest {

	@Test
	public void atMostAFifthOfTheTotal() {
		// With 10000 points and 58.37: a fifth of the total is 11.674, shown as 11.67, which is
		// below the 20 yuan the balance allows (10000 / 500). Deducting 11.67 yuan costs 11.67 ×
		// 500 = 5835 points.
		IntegralActivity a = open(10000, 58.37);
		List<String> texts = Screens.show(a);
		assertTrue(texts.containsAll(Arrays.asList("10000", "5835", "11.67")));
		assertEquals("11.67", deduction(a).getText().toString());

		Ordering.text(a.getWindow().getDecorView(), "规则").performClick();
		Dialog rule = ShadowDialog.getLatestDialog();
		assertTrue(rule.isShowing());
		rule.findViewById(R.id.closte_order_dialog).performClick();
		assertFalse(rule.isShowing());

		// 11.68 is one fen above the limit, so it is refused and the screen stays open.
		pay(a, "11.68");
		assertEquals("不能超过最大抵扣金额", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		pay(a, "11.67");
		assertEquals(202, shadowOf(a).getResultCode());
		assertEquals(11.67, shadowOf(a).getResultIntent().getDoubleExtra("free", 0), 0.001);
		assertEquals(5835, shadowOf(a).getResultIntent().getDoubleExtra("myjifen", 0), 0.001);
	}

	/** A device whose numbers take a decimal comma: the amount is still read back. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void decimalCommaLocale() {
		IntegralActivity a = open(10000, 58.37);
		// Under de-DE the amount is still typed with a dot and must be read as 11.5, which is
		// inside the 11.67 limit.
		pay(a, "11.5");
		assertEquals(202, shadowOf(a).getResultCode());
		assertEquals(11.5, shadowOf(a).getResultIntent().getDoubleExtra("free", 0), 0.001);
	}

	/**
	 * Both extras are put as doubles, the points balance included.
	 */
	private static IntegralActivity open(double points, double total) {
		Intent intent = new Intent().putExtra("totalscore", points).putExtra("totalPrice", total);
		return Robolectric.buildActivity(IntegralActivity.class, intent).setup().visible().get();
	}

	private static EditText deduction(IntegralActivity a) {
		return (EditText) a.findViewById(R.id.et_deduction);
	}

	private static void pay(IntegralActivity a, String yuan) {
		deduction(a).setText(yuan);
		View confirm = Ordering.text(a.getWindow().getDecorView(), "确认抵扣");
		confirm.performClick();
		Screens.show(a);
	}
}

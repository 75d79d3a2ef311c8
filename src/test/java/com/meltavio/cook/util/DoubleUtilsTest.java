/*
 * Pins DoubleUtils' decimal arithmetic with exact comparisons: add and sub, a cart total built
 * from count times price, the multiply and divide of the points conversion, and half-up rounding.
 */
package com.meltavio.cook.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Money arithmetic as the cart, payment and points screens use it. Expected values are compared
 * with delta 0: the point of DoubleUtils is that sums like 0.1 + 0.2 come out as the exact
 * decimal, not 0.30000000000000004.
 */
public class DoubleUtilsTest {

	@Test
	public void addAndSubAreExactDecimals() {
		// Plain double arithmetic would give 0.30000000000000004 here and 0.09999999999999998 on
		// the next line.
		assertEquals(0.3, DoubleUtils.add(0.1, 0.2), 0);
		assertEquals(0.1, DoubleUtils.sub(1.0, 0.9), 0);
		// discount taken off a price, and a negative price turned back into a smaller discount
		assertEquals(15.0, DoubleUtils.sub(20, 5), 0);
		// This overload returns an object, so the test unboxes it with doubleValue(); -3 + 10 = 7.
		assertEquals(7.0, DoubleUtils.add(Double.valueOf(-3), Double.valueOf(10)).doubleValue(), 0);
	}

	@Test
	public void cartTotalIsSumOfCountTimesPrice() {
		int[] counts = { 3, 2, 1 };
		double[] prices = { 0.1, 12.5, 8.35 };
		double total = 0;
		// 3 × 0.1 = 0.3, 2 × 12.5 = 25.0 and 1 × 8.35 = 8.35; then 0.3 + 25.0 + 8.35 = 33.65, with
		// no binary error at any step.
		for (int i = 0; i < counts.length; i++) {
			total = DoubleUtils.add(total, DoubleUtils.mul(counts[i], prices[i]));
		}
		assertEquals(33.65, total, 0);
		// shown as "￥" + product
		assertEquals("￥0.3", "￥" + DoubleUtils.mul(3, 0.1));
	}

	@Test
	public void pointsConversion() {
		// at most 20% of 58.37 may be paid with points, 500 points per yuan
		assertEquals(11.674, DoubleUtils.mul(Double.valueOf(58.37), Double.valueOf(0.2)), 0);
		// 11.67 yuan, the 11.674 cap cut to cents, × 500 = 5835 points.
		assertEquals(5835.0, DoubleUtils.mul(Double.valueOf(11.67), Integer.valueOf(500)).doubleValue(), 0);
		// One point is worth 1 / 500 = 0.002 yuan.
		assertEquals(0.002, DoubleUtils.div(Double.valueOf(1.0), Double.valueOf(500.0), Integer.valueOf(5)), 0);
		// the quotient keeps 5 decimals, rounded half up
		assertEquals(0.66667, DoubleUtils.div(2, 3, 5), 0);
	}

	@Test
	public void roundIsHalfUpOnTheWrittenDecimal() {
		// The seventh decimal, 4, is dropped. In 22.5432105 that digit is 5, so the sixth decimal
		// rounds up to 22.543211.
		assertEquals(113.952303, DoubleUtils.round(113.9523034, 6), 0);
		assertEquals(22.543211, DoubleUtils.round(22.5432105, 6), 0);
		// 2.675 is stored just below 2.675, yet rounds as written
		assertEquals(2.68, DoubleUtils.round(2.675, 2), 0);
	}
}

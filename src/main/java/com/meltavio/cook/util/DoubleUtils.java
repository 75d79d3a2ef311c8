/*
 * Money helpers that each pass both operands through dec, compute exactly in BigDecimal, and
 * convert back to double. Only div and round limit the scale, and both use half-up rounding. mul
 * can produce more digits than the inputs had.
 */
package com.meltavio.cook.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额运算：按十进制精确计算，避免 0.1 + 0.2 = 0.30000000000000004 这类误差。
 * 每个 double 按其最短十进制写法（Double.toString）参与运算。
 */
public class DoubleUtils {

	private static BigDecimal dec(double v) {
		// The BigDecimal double constructor would keep the binary error, turning 0.1 into
		// 0.1000000000000000055…; going through the string avoids that.
		return new BigDecimal(Double.toString(v));
	}

	public static Double add(double v1, double v2) {
		return dec(v1).add(dec(v2)).doubleValue();
	}

	public static Double sub(double v1, double v2) {
		return dec(v1).subtract(dec(v2)).doubleValue();
	}

	public static Double mul(double v1, double v2) {
		return dec(v1).multiply(dec(v2)).doubleValue();
	}

	/**
	 * 除法，结果保留 scale 位小数，四舍五入
	 */
	public static Double div(double v1, double v2, int scale) {
		// A v2 of 0 makes BigDecimal.divide throw ArithmeticException.
		return dec(v1).divide(dec(v2), scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 保留 scale 位小数，四舍五入（113.9523035 保留 6 位为 113.952304）
	 */
	public static double round(double v, int scale) {
		return dec(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}

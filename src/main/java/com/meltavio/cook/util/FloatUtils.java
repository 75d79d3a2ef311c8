/*
 * Formats amounts for display by going through BigDecimal.
 */
package com.meltavio.cook.util;

import java.math.BigDecimal;

public class FloatUtils {

	/**
	 * 去掉小数末尾的 0：10.0 显示为 "10"，2.50 显示为 "2.5"
	 */
	public static String DeleteFloatZero(double value) {
		// toPlainString matters here: after stripTrailingZeros, 100.0 has scale -2, and toString
		// would print 1E+2.
		return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
	}
}

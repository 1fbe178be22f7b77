/*
 * Rounds a double to four decimal places, half-up.
 */
package com.obverix.xuanyuan.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtil {

	/** 保留四位小数，四舍五入 */
	public static double reservedFour(double value) {
		// Parsing the String.valueOf text rounds the digits as printed, so 0.00005 gives 0.0001.
		return new BigDecimal(String.valueOf(value)).setScale(4, RoundingMode.HALF_UP).doubleValue();
	}
}

/*
 * Checks form input with whole-string regular expressions; each check returns false for null.
 */
package com.obverix.xuanyuan.util;

/**
 * 输入校验
 */
public class RegexUtil {

	/** 11位，以1开头(体验账号 10000000000 也要通过) */
	public static boolean checkMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 固定电话，如 0571-12345678-123，区号后的横线可省 */
	public static boolean checkPhone(String phone) {
		// "0571-1234567" passes; an 8-digit number with no leading-0 area code fails.
		return phone != null && phone.matches("0\\d{2,3}-?\\d{7,8}(-\\d{1,6})?");
	}

	/** 整数，可带负号(导购上报的销量可为负) */
	public static boolean checkDigit(String str) {
		return str != null && str.matches("-?\\d+");
	}

	/** 非负整数或小数，如 12、12.5 */
	public static boolean checkDecimals(String str) {
		// No sign or bare dot is allowed: ".5" and "5." both fail.
		return str != null && str.matches("\\d+(\\.\\d+)?");
	}
}

/*
 * Pins which strings RegexUtil's checks accept, one test per kind of input, with the edge cases
 * each form must refuse.
 */
package com.obverix.xuanyuan.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The input checks of login, registration, phone numbers, counts, barcodes and prices.
 */
public class RegexUtilTest {

	@Test
	public void mobileIsElevenDigitsStartingWithOne() {
		assertTrue(RegexUtil.checkMobile("13900000000"));
		// the trial account must be able to log in
		assertTrue(RegexUtil.checkMobile("10000000000"));
		assertFalse(RegexUtil.checkMobile("1390000000"));
		assertFalse(RegexUtil.checkMobile("139000000001"));
		// Only a leading 1 passes, and the two lines above show the length must be exactly eleven
		// digits.
		assertFalse(RegexUtil.checkMobile("23900000000"));
		assertFalse(RegexUtil.checkMobile("1390000000a"));
		assertFalse(RegexUtil.checkMobile(null));
	}

	@Test
	public void landlineHasAreaCodeAndOptionalExtension() {
		assertTrue(RegexUtil.checkPhone("0571-12345678-123"));
		assertTrue(RegexUtil.checkPhone("010-1234567"));
		// The hyphen after the area code is optional. A bare eight-digit number and a mobile
		// number are both refused.
		assertTrue(RegexUtil.checkPhone("057112345678"));
		assertFalse(RegexUtil.checkPhone("12345678"));
		assertFalse(RegexUtil.checkPhone("13900000000"));
	}

	@Test
	public void countsAreDigitsAndPricesNonNegativeNumbers() {
		assertTrue(RegexUtil.checkDigit("6923644265922"));
		assertFalse(RegexUtil.checkDigit(""));
		// A minus sign passes checkDigit but not checkDecimals. A decimal point needs digits on
		// both sides.
		assertTrue(RegexUtil.checkDigit("-1"));
		assertFalse(RegexUtil.checkDigit("1.5"));
		assertTrue(RegexUtil.checkDecimals("12"));
		assertTrue(RegexUtil.checkDecimals("12.5000"));
		assertFalse(RegexUtil.checkDecimals("-1.5"));
		assertFalse(RegexUtil.checkDecimals("1."));
		assertFalse(RegexUtil.checkDecimals(".5"));
		assertFalse(RegexUtil.checkDecimals("1.2.3"));
	}
}

package com.obverix.xuanyuan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Unit conversion behind the stock checks and price rescaling of orders, and the four-decimal
 * rounding of order totals.
 */
public class OrderMathTest {

	@Test
	public void rateCountsSmallUnitsPerUnitLevel() {
		// 1 排 = 4 盒, 1 箱 = 6 排
		assertEquals(1, GoodsUtil.getUsabilityRate(0, "1*4*6"));
		assertEquals(4, GoodsUtil.getUsabilityRate(1, "1*4*6"));
		assertEquals(24, GoodsUtil.getUsabilityRate(2, "1*4*6"));
		// no middle unit
		assertEquals(1, GoodsUtil.getUsabilityRate(1, "1*1*15"));
		assertEquals(15, GoodsUtil.getUsabilityRate(2, "1*1*15"));
	}

	@Test
	public void totalsKeepFourDecimalsRoundingHalfUp() {
		assertEquals(2.3457, DecimalUtil.reservedFour(2.34565), 0);
		assertEquals(0.1, DecimalUtil.reservedFour(0.1), 0);
		assertEquals(3.0, DecimalUtil.reservedFour(2.99999), 0);
	}
}

/*
 * Converts stock between small, middle and big goods units and formats price and stock labels.
 * getUsabilityRate multiplies the conversion factors up to a unit level, and getStockString
 * divides small-unit stock by that rate. getNormalPrice picks the protect price string for the
 * level, and getNormalPriceString wraps it with "￥" or "无".
 */
package com.obverix.xuanyuan.util;

import com.obverix.xuanyuan.rest.entity.GoodsInfo;
import com.obverix.xuanyuan.rest.entity.GoodsPriceInfo;

/**
 * 商品单位换算。包装换算 conversion 形如 "1*4*6"：1 小单位，1 中单位 = 4 小单位，1 大单位 = 6 中单位；
 * "1*1*x" 表示没有中单位。单位级别 0 小、1 中、2 大。库存(可用量)以小单位计。
 */
public class GoodsUtil {

	/** 一个 unitLevel 单位折合多少小单位，如 "1*4*6" 的大单位为 24 */
	public static int getUsabilityRate(int unitLevel, String conversion) {
		String[] parts = conversion.split("\\*");
		int rate = 1;
		for (int i = 1; i <= unitLevel; i++) {
			// For "1*4*6" at level 2 this is parts[1]*parts[2] = 4*6 = 24; level 0 skips the loop
			// and gives 1. A conversion with fewer than unitLevel+1 parts throws an index error.
			rate *= Integer.parseInt(parts[i].trim());
		}
		return rate;
	}

	/** 该单位的保护价，四位小数；没有价格时为空串 */
	public static String getNormalPrice(GoodsInfo info, int unitLevel) {
		GoodsPriceInfo price = info == null ? null : info.getProtect_price();
		if (price == null) {
			return "";
		}
		String str = unitLevel == 0 ? price.getSmall_price() : unitLevel == 1 ? price.getMiddle_price() : price.getBig_price();
		// A null or unparsable price string is caught below and stays 0, so it comes back as an
		// empty string.
		double value = 0;
		try {
			value = Double.parseDouble(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 低于显示精度的价格视为无效
		return value > 4.99e-05 ? String.format("%.4f", value) : "";
	}

	public static String getNormalPriceString(GoodsInfo info, int unitLevel) {
		String price = getNormalPrice(info, unitLevel);
		// An empty price, whether missing or below 0.00005, shows as "无".
		return "保护价：" + ("".equals(price) ? "无" : "￥" + price);
	}

	/** 第一个仓库的可用量，按所选单位显示 */
	public static String getStockString(GoodsInfo info, String unit, int unitLevel, String conversion) {
		int usability = 0;
		if (info != null && info.getDepots() != null && info.getDepots().length > 0) {
			usability = info.getDepots()[0].getUsability();
		}
		// Integer division truncates: 30 small units shown in the big unit of "1*4*6" is 30/24 =
		// 1.
		return "可用库存：" + usability / getUsabilityRate(unitLevel, conversion) + unit;
	}
}

package com.obverix.xuanyuan.rest.entity;

/**
 * Goods of the catalogue. conversion is "1*M*S": middle units per large unit and small units per
 * middle unit. barcode is the small unit's barcode. cla is the category; info carries the
 * protect prices and stock.
 */
public class Goods {
	String id;
	String name;
	String spec;
	String conversion;
	String barcode;
	String barcode_middle;
	String barcode_big;
	String smallUnit;
	String secondaryUnit;
	String largeUnit;
	String cla;
	GoodsInfo info;

	public String getBarcode() {
		return barcode;
	}

	public String getBarcode_big() {
		return barcode_big;
	}

	public String getBarcode_middle() {
		return barcode_middle;
	}

	public String getCla() {
		return cla;
	}

	public String getConversion() {
		return conversion;
	}

	public String getId() {
		return id;
	}

	public GoodsInfo getInfo() {
		return info;
	}

	public String getLargeUnit() {
		return largeUnit;
	}

	public String getName() {
		return name;
	}

	public String getSecondaryUnit() {
		return secondaryUnit;
	}

	public String getSmallUnit() {
		return smallUnit;
	}

	public String getSpec() {
		return spec;
	}
}

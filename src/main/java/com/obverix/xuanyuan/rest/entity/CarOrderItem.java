/*
 * Read-only data holder with no setters. Its package-private fields are filled from outside the
 * class, and each getter returns its field as stored.
 */
package com.obverix.xuanyuan.rest.entity;

/**
 * Goods loaded on a sales car: the goods fields, the amount on the car and the protect prices.
 */
public class CarOrderItem {
	String id;
	String name;
	String spec;
	/**
	 * Kept as text; nothing in the class parses it.
	 */
	String conversion;
	String barcode;
	String barcode_middle;
	String barcode_big;
	String smallUnit;
	String middleUnit;
	String largeUnit;
	int amount;
	/**
	 * The getter returns this same object, so changes made through it are seen by every holder.
	 */
	GoodsPriceInfo protect_price;

	public int getAmount() {
		return amount;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getBarcode_big() {
		return barcode_big;
	}

	public String getBarcode_middle() {
		return barcode_middle;
	}

	public String getConversion() {
		return conversion;
	}

	public String getId() {
		return id;
	}

	public String getLargeUnit() {
		return largeUnit;
	}

	public String getMiddleUnit() {
		return middleUnit;
	}

	public String getName() {
		return name;
	}

	public GoodsPriceInfo getProtect_price() {
		return protect_price;
	}

	public String getSmallUnit() {
		return smallUnit;
	}

	public String getSpec() {
		return spec;
	}
}

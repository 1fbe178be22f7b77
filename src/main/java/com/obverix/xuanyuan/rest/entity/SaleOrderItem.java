/*
 * Serializable order line with the same core fields and FieldNames keys as OrderItem, but no unit
 * level, barcode variants or print formatting. It does not extend OrderItem, so it cannot be
 * passed where an OrderItem is expected, and moving data between them means copying field by
 * field.
 */
package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;

public class SaleOrderItem implements Serializable {

	/**
	 * id has no setter, and order_id has no accessor at all.
	 */
	private String id;
	private String order_id;
	private String goods_id;
	private String spec;
	private String name;
	private String conversion;
	private String barcode;
	private String unit;
	private double price;
	private int count;
	
	public SaleOrderItem() {
	
	}
	
	public String getBarcode() {
		return barcode;
	}
	
	public String getConversion() {
		return conversion;
	}
	
	public int getCount() {
		return count;
	}

	public String getGoodsId() {
		return goods_id;
	}

	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public double getPrice() {
		return price;
	}
	
	public String getSpec() {
		return spec;
	}

	public String getUnit() {
		return unit;
	}
	
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setConversion(String conversion) {
		this.conversion = conversion;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public void setGoodsId(String goods_id) {
		this.goods_id = goods_id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	/**
	 * Sets spec; its name matches the "specif" key.
	 */
	public void setSpecif(String spec) {
		this.spec = spec;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * INT is the key for count.
	 */
	public static class FieldNames {
		public static String ID = "id";
		public static String GOODS_ID = "goods_id";
		public static String NAME = "name";
		public static String SPECIF = "specif";
		public static String BARCODE = "barcode";
		public static String UNIT = "unit";
		public static String PRICE = "price";
		public static String INT = "count";
	}
}

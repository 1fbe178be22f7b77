/*
 * Holds one report line as plain fields: the goods, the chosen unit with its barcode, name and
 * level, the count, and the production date in two forms. Setters store values as given, and no
 * field is derived from another inside this class.
 */
package com.obverix.xuanyuan.rest.entity;

/**
 * One line of a near-expiry stock report: goods, unit (level 0 small, 1 middle, 2 large), count and
 * production date. prod_date is the date text from the server; date is the same date as a
 * timestamp, which the app sets.
 */
public class InventoryItemEntity {
	/**
	 * id and inventory_id have getters but no setters, so they are filled only by direct field
	 * access.
	 */
	String id;
	String inventory_id;
	String goods_id;
	String name;
	String spec;
	String conversion;
	String unit;
	int unit_level;
	int count;
	/**
	 * price can be set but has no getter here.
	 */
	double price;
	String prod_date;
	/**
	 * date stays 0 until setDate is called and is never computed from prod_date here, so a caller
	 * that changes one must keep the other in step.
	 */
	long date;
	String barcode;
	/**
	 * The three per-level barcodes and unit names sit beside barcode, unit and unit_level, but
	 * this class does not tie them together, so picking the entry that matches unit_level is left
	 * to the caller.
	 */
	String small_barcode;
	String middle_barcode;
	String large_barcode;
	String smallUnit;
	String middleUnit;
	String largeUnit;

	public String getBarcode() {
		return barcode;
	}

	public String getConversion() {
		return conversion;
	}

	public int getCount() {
		return count;
	}

	public long getDate() {
		return date;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getId() {
		return id;
	}

	public String getInventory_id() {
		return inventory_id;
	}

	public String getLargeUnit() {
		return largeUnit;
	}

	public String getLarge_barcode() {
		return large_barcode;
	}

	public String getMiddleUnit() {
		return middleUnit;
	}

	public String getMiddle_barcode() {
		return middle_barcode;
	}

	public String getName() {
		return name;
	}

	public String getProd_date() {
		return prod_date;
	}

	public String getSmallUnit() {
		return smallUnit;
	}

	public String getSmall_barcode() {
		return small_barcode;
	}

	public String getSpec() {
		return spec;
	}

	public String getUnit() {
		return unit;
	}

	public int getUnit_level() {
		return unit_level;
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

	public void setDate(long date) {
		this.date = date;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setLargeUnit(String largeUnit) {
		this.largeUnit = largeUnit;
	}

	public void setLarge_barcode(String large_barcode) {
		this.large_barcode = large_barcode;
	}

	public void setMiddleUnit(String middleUnit) {
		this.middleUnit = middleUnit;
	}

	public void setMiddle_barcode(String middle_barcode) {
		this.middle_barcode = middle_barcode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setSmallUnit(String smallUnit) {
		this.smallUnit = smallUnit;
	}

	public void setSmall_barcode(String small_barcode) {
		this.small_barcode = small_barcode;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUnit_level(int unit_level) {
		this.unit_level = unit_level;
	}
}

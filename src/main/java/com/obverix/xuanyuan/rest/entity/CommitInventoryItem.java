/*
 * Takes a snapshot of an InventoryItemEntity at construction, so later changes to the entity do
 * not reach it. The one conversion is the timestamp from getDate, which
 * DateUtil.timestampToDateTime turns into prod_date. Every other field is copied as it is.
 */
package com.obverix.xuanyuan.rest.entity;

import com.obverix.xuanyuan.util.DateUtil;

/**
 * A stock report line as uploaded: the line's goods, unit and count, with the production date
 * turned into date text.
 */
public class CommitInventoryItem {
	String goods_id;
	String name;
	String spec;
	String conversion;
	String unit;
	int unit_level;
	int count;
	String prod_date;
	String barcode;
	String small_barcode;
	String middle_barcode;
	String large_barcode;
	String smallUnit;
	String middleUnit;
	String largeUnit;

	/**
	 * The item must not be null; its getters are called right away.
	 */
	public CommitInventoryItem(InventoryItemEntity item) {
		this.goods_id = item.getGoods_id();
		this.name = item.getName();
		this.spec = item.getSpec();
		this.conversion = item.getConversion();
		this.unit = item.getUnit();
		this.unit_level = item.getUnit_level();
		this.count = item.getCount();
		this.prod_date = DateUtil.timestampToDateTime(item.getDate());
		this.barcode = item.getBarcode();
		this.small_barcode = item.getSmall_barcode();
		this.middle_barcode = item.getMiddle_barcode();
		this.large_barcode = item.getLarge_barcode();
		this.smallUnit = item.getSmallUnit();
		this.middleUnit = item.getMiddleUnit();
		this.largeUnit = item.getLargeUnit();
	}
}

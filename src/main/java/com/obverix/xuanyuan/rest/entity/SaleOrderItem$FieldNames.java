package com.obverix.xuanyuan.rest.entity;

/**
 * Key names. INT maps to "count" and SPECIF to "specif".
 */
public class SaleOrderItem$FieldNames {
	public static String ID = "id";
	public static String GOODS_ID = "goods_id";
	public static String NAME = "name";
	public static String SPECIF = "specif";
	public static String BARCODE = "barcode";
	public static String UNIT = "unit";
	public static String PRICE = "price";
	public static String INT = "count";
}

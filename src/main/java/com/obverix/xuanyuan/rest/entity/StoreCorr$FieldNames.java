package com.obverix.xuanyuan.rest.entity;

/**
 * DOUSE_NO maps to "douse_num". STORE_ID names "store_id", while StoreCorr holds a Store object.
 */
public class StoreCorr$FieldNames {
	public static String DOOR_HEAD = "door_head";
	public static String DOUSE_NO = "douse_num";
	public static String SYS_NAME = "sysname";
	public static String ADDRESS = "address";
	public static String STORE_ID = "store_id";
	public static String STORE_TYPE = "type";
	public static String TELEPHONE = "telephone";
	public static String LOCATION = "location";
	public static String CORR_TYPE = "corr_type";
	public static String USER_ID = "user_id";
	public static String NAME = "name";
}

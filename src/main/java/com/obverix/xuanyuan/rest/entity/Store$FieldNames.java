package com.obverix.xuanyuan.rest.entity;

/**
 * STORE_TYPE maps to "type". There are no keys for id, activated, distance or head.
 */
public class Store$FieldNames {
	public static String SYS_NAME = "sysname";
	public static String NAME = "name";
	public static String STORE_TYPE = "type";
	public static String PROVINCE = "province";
	public static String CITY = "city";
	public static String DISTRICT = "district";
	public static String ADDRESS = "address"; 
	public static String TELEPHONE = "telephone";
	public static String LOCATION = "location";
}

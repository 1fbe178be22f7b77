package com.obverix.xuanyuan.rest.entity;

/**
 * A store submitted by a salesman and not yet approved.
 */
public class NewStore {

	public static class FieldNames {
		public static String PROVINCE = "province";
		public static String CITY = "city";
		public static String COUNTY = "county";
	}
}

package com.obverix.xuanyuan.rest.entity;

public class OrderLog$FieldNames {
	/**
	 * "userId" differs from the user_id field name in OrderLog.
	 */
	public static String USER_ID = "userId";
	public static String USERNAME = "username";
	public static String REMARKS = "remarks";
}

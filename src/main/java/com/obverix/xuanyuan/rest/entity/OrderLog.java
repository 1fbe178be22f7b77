/*
 * One log entry for an order, with user id, username, remarks and an operation date. The fields
 * have no setters, and oper_date has no getter. FieldNames uses "userId" while the field is
 * user_id.
 */
package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;

public class OrderLog implements Serializable {

	private static final long serialVersionUID = -2786171553594346358L;
	String user_id;
	String username;
	String remarks;
	String oper_date;

	public String getRemarks() {
		return remarks;
	}

	public String getUserId() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public static class FieldNames {
		public static String USER_ID = "userId";
		public static String USERNAME = "username";
		public static String REMARKS = "remarks";
	}
}

/*
 * Proposed corrections for a store: who submits them, the target Store, a location, a correction
 * type, and new system name, address, type, telephone, douse_num and door head. Fields are
 * read-only here, and location and corr_type have no getters.
 */
package com.obverix.xuanyuan.rest.entity;

public class StoreCorr {

	String user;
	Store store;
	String location;
	int corr_type;
	
	String sysname;
	String address;
	String type;
	String telephone;
	String douse_num;
	
	String door_head;
	
	public String getAddress() {
		return address;
	}
	
	public String getDoorHead() {
		return door_head;
	}
	
	public String getDouseNo() {
		return douse_num;
	}
	
	public Store getStore() {
		return store;
	}
	
	public String getStoreType() {
		return type;
	}
	
	public String getSysName() {
		return sysname;
	}
	public String getTelephone() {
		return telephone;
	}
	
	public String getUser() {
		return user;
	}

	/**
	 * Keys include store_id and user_id, whose fields here are named store and user.
	 */
	public static class FieldNames {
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
}

package com.obverix.xuanyuan.rest.entity;

/**
 * No setters. location and corr_type have no getters, and getDouseNo returns douse_num.
 */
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
}

package com.obverix.xuanyuan.rest.entity;

/**
 * A check-in at a store. plan marks a store of the day's visit plan.
 */
public class Checkin {
	Store store;
	String created_date;
	boolean status;
	boolean plan;

	public String getCreated_date() {
		return created_date;
	}

	public Store getStore() {
		return store;
	}

	public boolean isPlan() {
		return plan;
	}

	public boolean isStatus() {
		return status;
	}
}

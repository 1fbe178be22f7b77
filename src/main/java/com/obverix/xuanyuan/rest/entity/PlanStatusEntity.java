/*
 * Pairs an int status with its Store; status starts at 0 and store at null.
 */
package com.obverix.xuanyuan.rest.entity;

public class PlanStatusEntity {

	private int status;
	private Store store;
	
	public int getStatus() {
		return status;
	}
	public Store getStore() {
		return store;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStore(Store store) {
		this.store = store;
	}
	
}

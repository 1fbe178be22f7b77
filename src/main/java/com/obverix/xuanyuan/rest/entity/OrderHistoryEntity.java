/*
 * Holds one order as shown in history: ids for creator and store next to their resolved User and
 * Store objects, plus salesman, line items, log entries, remarks, a creation date string, total
 * price, sn, an int status and troop_id. Every field is read and written only through plain
 * getters and setters, with no checks or derived values. Whoever fills it decides whether the
 * paired id and object fields agree.
 */
package com.obverix.xuanyuan.rest.entity;

public class OrderHistoryEntity {
	private String id = null;
	/**
	 * Kept apart from creator: setting one never updates the other.
	 */
	private String creator_id;
	private User creator;
	private String store_id;
	private Store store = null;
	private OrderLog[] logs = null;
	private String remarks;
	private String created_date = null ;
	/**
	 * Stored as given, not summed from items; 0.0 until set.
	 */
	private double total_price;
	private String sn = null;
	private User salesman;
	
	private OrderItem[] items;
	
	private int status;
	private String troop_id;
	public User getCreator() {
		return creator;
	}

	public String getCreator_id() {
		return creator_id;
	}
	
	public String getId() {
		return id;
	}
	
	public OrderItem[] getItems() {
		return items;
	}
	public OrderLog[] getLogs() {
		return logs;
	}
	public String getRemarks() {
		return remarks;
	}
	
	public User getSalesman() {
		return salesman;
	}
	
	public String getSn() {
		return sn;
	}

	public Store getStore() {
		return store;
	}
	
	public String getStore_id() {
		return store_id;
	}
	
	public void setCreator(User creator) {
		this.creator = creator;
	}
	
	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Keeps the caller's array itself, so later edits to that array show through getItems.
	 */
	public void setItems(OrderItem[] items) {
		this.items = items;
	}
	public void setLogs(OrderLog[] logs) {
		this.logs = logs;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setSalesman(User salesman) {
		this.salesman = salesman;
	}
	
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setStore(Store store) {
		this.store = store;
	}
	
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTroop_id() {
		return troop_id;
	}

	public void setTroop_id(String troop_id) {
		this.troop_id = troop_id;
	}
}

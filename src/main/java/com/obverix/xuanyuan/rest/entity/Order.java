/*
 * Holds a sales order with getters and a few setters. The nested FieldNames lists the keys used
 * when orders are sent or filtered.
 */
package com.obverix.xuanyuan.rest.entity;

import com.obverix.xuanyuan.util.DateUtil;

import java.io.Serializable;

/**
 * A sales order. type 0 normal, 1 gift, 2 return, 3 exchange, 4 consignment.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;
	String id;
	String sn;
	int type;
	Store store;
	/**
	 * getStoreName reads this text field, not store.getName(), so the two can differ.
	 */
	String store_name;
	User salesman;
	double total_price;
	String remarks;
	String created_date;
	OrderItem[] items;

	/**
	 * Parses created_date through DateUtil on every call.
	 */
	public long getCreatedDate() {
		// DateUtil.getTimestamp returns 0 when the text does not match its pattern, so a malformed
		// date shows as the epoch rather than failing.
		return DateUtil.getTimestamp(created_date);
	}

	public String getId() {
		return id;
	}

	public OrderItem[] getItems() {
		return items;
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

	public String getStoreName() {
		return store_name;
	}

	public double getTotalPrice() {
		return total_price;
	}

	public int getType() {
		return type;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public void setTotalPrice(double total_price) {
		this.total_price = total_price;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Keys of the order maps and filters sent to the server.
	 */
	public static class FieldNames {
		/**
		 * Each constant is the key for the matching order field; TOTAL_PRICE, for example, matches
		 * the total_price field.
		 */
		public static String SALESMAN_ID = "salesman_id";
		public static String TROOP_ID = "troop_id";
		public static String STORE_ID = "store_id";
		public static String STORE_NAME = "store_name";
		public static String TOTAL_PRICE = "total_price";
		public static String REMARKS = "remarks";
		public static String APPROVERS = "approvers";
		public static String CREATOR_ID = "creator_id";
		public static String STATUS = "status";
	}
}

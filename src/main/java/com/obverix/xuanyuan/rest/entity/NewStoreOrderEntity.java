/*
 * Gathers an order's number, store, type, time, notes, items and approval data into one
 * serializable object that can be kept on the device or passed between screens. The constructor
 * copies fields from a StoreOrderEntity. Depot, pay type, status, total, remarks and approver ids
 * stay at 0 or null until their setters run.
 */
package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An order kept on the device until its store is approved, or an unconfirmed store order handed to
 * the order screen for editing. orderId holds the order number (sn). status 1 means the store has
 * been approved.
 */
public class NewStoreOrderEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	String orderId;
	String storeId;
	String storeName;
	String address;
	String createdTime;
	String depotId;
	int payType;
	int type;
	int status;
	double totalPrice;
	String remarks;
	String orderRemarks;
	ArrayList<String> approversIds;
	ArrayList<OrderItem> items;

	/**
	 * Takes the number, store, type, time, clerk's note and items of a store order; null leaves
	 * everything unset.
	 */
	public NewStoreOrderEntity(StoreOrderEntity order) {
		// A null order returns at once and leaves every field at its default, so getItems() then
		// returns null.
		if (order == null)
			return;
		this.orderId = order.getSn();
		this.storeId = order.getStore_id();
		// getStore() is dereferenced twice with no check, so the source order must carry a store
		// object or this throws NullPointerException.
		this.storeName = order.getStore().getName();
		this.address = order.getStore().getAddress();
		this.type = order.getType();
		this.createdTime = order.getCreated_date();
		// The clerk's prompt goes into orderRemarks, and remarks is not touched here.
		this.orderRemarks = order.getPrompt();
		// Arrays.asList gives a fixed-size view of the array. Copying it into a new ArrayList
		// makes the list resizable and independent of the source array, though the OrderItem
		// objects themselves are shared. A null items array throws NullPointerException.
		this.items = new ArrayList<OrderItem>(Arrays.asList(order.getItems()));
	}

	public String getAddress() {
		return address;
	}

	public ArrayList<String> getApproversIds() {
		return approversIds;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getDepotId() {
		return depotId;
	}

	public ArrayList<OrderItem> getItems() {
		return items;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderRemarks() {
		return orderRemarks;
	}

	public int getPayType() {
		return payType;
	}

	public String getRemarks() {
		return remarks;
	}

	public int getStatus() {
		return status;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public int getType() {
		return type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setApproversIds(ArrayList<String> approversIds) {
		this.approversIds = approversIds;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setDepotId(String depotId) {
		this.depotId = depotId;
	}

	public void setItems(ArrayList<OrderItem> items) {
		this.items = items;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderRemarks(String orderRemarks) {
		this.orderRemarks = orderRemarks;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setType(int type) {
		this.type = type;
	}
}

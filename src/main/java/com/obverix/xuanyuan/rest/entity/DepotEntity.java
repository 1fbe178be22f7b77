package com.obverix.xuanyuan.rest.entity;

/**
 * A warehouse an order can be shipped from.
 */
public class DepotEntity {
	String id;
	String name;
	String address;

	public String getAddress() {
		return address;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

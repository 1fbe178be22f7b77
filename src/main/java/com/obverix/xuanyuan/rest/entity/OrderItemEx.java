/*
 * Order line copied from an existing OrderItem, plus a small_unit text that stays null until set.
 */
package com.obverix.xuanyuan.rest.entity;

public class OrderItemEx extends OrderItem {
	
	private static final long serialVersionUID = 1L;
	
	public OrderItemEx(OrderItem item) {
		super(item);
	}
	String small_unit;

	public String getSmall_unit() {
		return small_unit;
	}

	public void setSmall_unit(String small_unit) {
		this.small_unit = small_unit;
	}
}

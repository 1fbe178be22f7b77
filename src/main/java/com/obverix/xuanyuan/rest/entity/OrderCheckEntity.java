/*
 * Holds one remark made on an order, with its author kept as a User object.
 */
package com.obverix.xuanyuan.rest.entity;

/**
 * An approval remark on an order. The user_* getters read the remarking user.
 */
public class OrderCheckEntity {
	String id;
	String order_id;
	User user;
	String remarks;
	String created_date;

	public String getCreated_date() {
		return created_date;
	}

	public String getRemarks() {
		return remarks;
	}

	/**
	 * Each user_* getter dereferences user, so it throws NullPointerException until setUser has
	 * given it a value or the field is filled.
	 */
	public String getUser_avatar() {
		return user.getAvatar();
	}

	public String getUser_id() {
		return user.getId();
	}

	public String getUser_username() {
		return user.getUsername();
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;

/**
 * A check-in approval request: who asked, for which store, with the door-head photo and the map
 * snapshot. status 0 is pending, 1 approved, 2 rejected.
 */
public class ApprovalItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	String id;
	User user;
	Store store;
	int status;
	String[] photos;
	String created_date;

	public String getCreated_date() {
		return created_date;
	}

	public String getId() {
		return id;
	}

	public String[] getPhotos() {
		return photos;
	}

	public int getStatus() {
		return status;
	}

	public Store getStore() {
		return store;
	}

	public User getUser() {
		return user;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

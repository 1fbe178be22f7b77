/*
 * Records one performer's part in a task: an id, the performing User, an integer status, an update
 * date string and a badge flag, each kept in a field with a plain getter and setter.
 */
package com.obverix.xuanyuan.rest.entity.task;

import com.obverix.xuanyuan.rest.entity.User;

public class TaskPerformerEntity {
	private String id;
	private User performer;
	private int status;
	private String updated_date;
	private boolean isShowBadge;

	public String getId() {
		return id;
	}

	public User getPerformer() {
		return performer;
	}

	public int getStatus() {
		return status;
	}

	public String getUpdated_date() {
		return updated_date;
	}

	/**
	 * The isShowBadge field is exposed as the boolean pair isShowBadge and setShowBadge.
	 */
	public boolean isShowBadge() {
		return isShowBadge;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPerformer(User performer) {
		this.performer = performer;
	}

	public void setShowBadge(boolean isShowBadge) {
		this.isShowBadge = isShowBadge;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdated_date(String updated_date) {
		this.updated_date = updated_date;
	}

}

package com.obverix.xuanyuan.rest.entity;

/**
 * A task row with its local update mark.
 */
public class TaskEx extends Task {

	private static final long serialVersionUID = 1L;
	int updateStatus;

	public int getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}
}

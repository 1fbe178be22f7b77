/*
 * Describes a published task: target ids, unicode, name, remarks, start and end times, creation
 * date text, a standard list and an update flag. Values are only stored and returned, and nothing
 * checks that start_time precedes end_time.
 */
package com.obverix.xuanyuan.rest.entity;

public class PublishTask {
	/**
	 * Arrays are kept as the caller's objects and are null until set.
	 */
	private String[] ids = null;
	private String unicode = null;
	private String name = null;
	private String remarks = null;
	/**
	 * Longs that default to 0; their unit is not fixed here.
	 */
	private long start_time = 0;
	private long end_time = 0;
	private String created_date = null;
	private String[] standard = null;
	/**
	 * Starts false; only setUpdateStatus changes it.
	 */
	private boolean updateStatus = false;

	public String getCreated_date() {
		return created_date;
	}

	public long getEnd_time() {
		return end_time;
	}

	public String[] getIds() {
		return ids;
	}

	public String getName() {
		return name;
	}

	public String getRemarks() {
		return remarks;
	}

	public String[] getStandard() {
		return standard;
	}

	public long getStart_time() {
		return start_time;
	}

	public String getUnicode() {
		return unicode;
	}

	public boolean isUpdateStatus() {
		return updateStatus;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setStandard(String[] standard) {
		this.standard = standard;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public void setUnicode(String unicode) {
		this.unicode = unicode;
	}

	public void setUpdateStatus(boolean updateStatus) {
		this.updateStatus = updateStatus;
	}
}

/*
 * Holds one task category as a mutable bean: name, remarks, count, creation date, start and end
 * times, a repeatable flag, id and standard arrays, a unicode string and an update status. Each is
 * read and written through its own getter and setter, with no checks or conversion.
 */
package com.obverix.xuanyuan.rest.entity.task;

public class TaskCatEntity{
	private int count;
	private String created_date;
	private long end_time;
	private String[] ids;
	private String name;
	private String remarks;
	private boolean repeatable;
	private String[] standard;
	private long start_time;
	private String unicode;
	/**
	 * Starts at 0 for each new instance until setUpdateStatus changes it.
	 */
	private int updateStatus = 0;
	
	public int getCount() {
		return count;
	}
	public String getCreated_date() {
		return created_date;
	}
	public long getEnd_time() {
		return end_time;
	}
	/**
	 * Returns the stored array itself, so a caller editing its elements changes this entity; the
	 * same holds for getStandard and the two array setters.
	 */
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
	public int getUpdateStatus() {
		return updateStatus;
	}
	public boolean isRepeatable() {
		return repeatable;
	}
	public void setCount(int count) {
		this.count = count;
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
	public void setRepeatable(boolean repeatable) {
		this.repeatable = repeatable;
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
	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

}

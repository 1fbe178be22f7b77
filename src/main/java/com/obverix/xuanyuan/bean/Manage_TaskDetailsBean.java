/*
 * Plain data holder for a task's details: its id, store, task id, remarks, comments, photo list
 * and creation time. Getters hand back the stored references as they are, so changes to the
 * returned list or array reach this object; unset fields read as null, and createDate reads as 0.
 */
package com.obverix.xuanyuan.bean;

import com.obverix.xuanyuan.rest.entity.Store;

import java.util.ArrayList;

public class Manage_TaskDetailsBean {
	String _id;
	Store store;
	String taskId;
	String remarks;
	ArrayList comments;
	String[] photos;
	long createDate;

	public ArrayList getComments() {
		return comments;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String[] getPhotos() {
		return photos;
	}

	public String getRemarks() {
		return remarks;
	}

	public Store getStore() {
		return store;
	}

	public String getTaskId() {
		return taskId;
	}

	public String get_id() {
		return _id;
	}

	public void setComments(ArrayList comments) {
		this.comments = comments;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}

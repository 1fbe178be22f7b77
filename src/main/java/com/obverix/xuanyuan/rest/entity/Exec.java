package com.obverix.xuanyuan.rest.entity;

import com.obverix.xuanyuan.util.DateUtil;

/**
 * A task execution report made at a store: photos, remarks and the comments on it.
 */
public class Exec {
	String id;
	String task_id;
	Store store;
	String[] photos;
	String remarks;
	String created_date;
	Comment[] comments;

	public Comment[] getComments() {
		return comments;
	}

	/**
	 * Parses created_date through DateUtil on every call.
	 */
	public long getCreatedDate() {
		return DateUtil.getTimestamp(created_date);
	}

	public String getId() {
		return id;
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
		return task_id;
	}

	public static class FieldNames {
		public static String TASK_ID = "task_id";
		public static String STORE_ID = "store_id";
		public static String PHOTOS = "photos";
		public static String REMARKS = "remarks";
	}
}

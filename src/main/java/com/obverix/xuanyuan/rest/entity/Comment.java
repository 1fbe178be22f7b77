/*
 * Data holder for a comment. FieldNames gives the key strings for remarks, user_id and username,
 * matching the field names. Those three and photos have setters; id, exec_id and the date have
 * only getters.
 */
package com.obverix.xuanyuan.rest.entity;

/**
 * A comment on a task execution report: text or photos, with the commenting user.
 */
public class Comment {
	String id;
	String exec_id;
	String user_id;
	String username;
	String remarks;
	String[] photos;
	String created_date;

	public String getCreated_date() {
		return created_date;
	}

	public String getExec_id() {
		return exec_id;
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

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * The array is stored as given, not copied.
	 */
	public void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public static class FieldNames {
		public static String REMARKS = "remarks";
		public static String USERID = "user_id";
		public static String USERNAME = "username";
	}
}

package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;

/**
 * Account of a user. avatar is the picture's file key in the "mthead" bucket.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	String id;
	String mobile;
	String username;
	String password;
	String clientid;
	String avatar;
	boolean activated;
	boolean binding;

	public String getAvatar() {
		return avatar;
	}

	/**
	 * The avatar key, or the user id plus ".jpg" when none is set.
	 */
	public String getAvatarUrl() {
		return avatar == null ? id + ".jpg" : avatar;
	}

	public String getClientid() {
		return clientid;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBinding(boolean binding) {
		this.binding = binding;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Key names, also used as SharedPreferences keys.
	 */
	public static class FieldNames {
		public static String ID = "id";
		public static String MOBILE = "mobile";
		public static String USERNAME = "username";
		public static String PASSWORD = "password";
		public static String CLIENTID = "clientid";
		public static String AVATAR = "avatar";
	}
}

/*
 * A plain holder for one chat user's profile, whose getters and setters store values as given and
 * compute nothing.
 */
package com.obverix.xuanyuan.rest.entity;

/**
 * A chat user's profile. hxId is the chat id, the MD5 of the user id.
 */
public class HuanxinUserInfo {
	String id;
	String hxId;
	String username;
	String mobile;
	String avatar;
	/**
	 * lastUpdateTime is a raw long with a setter and no getter, so nothing in this class reads it
	 * back.
	 */
	long lastUpdateTime;

	public String getAvatar() {
		return avatar;
	}

	public String getHxId() {
		return hxId;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setHxId(String hxId) {
		this.hxId = hxId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}

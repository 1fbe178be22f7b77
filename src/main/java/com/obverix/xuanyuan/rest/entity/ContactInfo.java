package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;

/**
 * One row of a contact picker: a phone contact or a troop member. itemId holds the user id for
 * members. sort_key is the pinyin the list is sorted and indexed by.
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	String itemId;
	String nickName;
	String phoneNum;
	String iconUrl;
	String clientId;
	String sort_key;
	int role;
	int type;
	boolean status;
	boolean checked;

	public String getClientId() {
		return clientId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getItemId() {
		return itemId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public int getRole() {
		return role;
	}

	public String getSort_key() {
		return sort_key;
	}

	public boolean getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}
}

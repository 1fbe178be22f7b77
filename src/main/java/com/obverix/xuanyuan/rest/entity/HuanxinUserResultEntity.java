package com.obverix.xuanyuan.rest.entity;

/**
 * The whole response of the chat user lookup: result code and the users found.
 */
public class HuanxinUserResultEntity {
	int code;
	HuanxinUserInfo[] data;

	public int getCode() {
		return code;
	}

	public HuanxinUserInfo[] getData() {
		return data;
	}
}

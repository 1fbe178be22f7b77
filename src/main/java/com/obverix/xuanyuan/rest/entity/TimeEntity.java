package com.obverix.xuanyuan.rest.entity;

/**
 * A date as sent by the server, e.g. "2015-03-01 00:00:00".
 */
public class TimeEntity {
	String date;

	public String getDate() {
		return date;
	}
}

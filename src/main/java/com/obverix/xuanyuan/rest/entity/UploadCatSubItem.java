/*
 * Holds a category's id and name, readable only through getters.
 */
package com.obverix.xuanyuan.rest.entity;

/**
 * A sales volume category.
 */
public class UploadCatSubItem {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

package com.obverix.xuanyuan.rest.entity;

/**
 * A store type in the type picker and whether it is checked.
 */
public class SelectStoreEntity {
	String title;
	boolean checked;

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

package com.obverix.xuanyuan.rest.entity;

/**
 * Paging cursor sent as the "page" parameter: start offset and count of rows.
 */
public class Page {
	int start;
	int count;

	public Page() {
	}

	public Page(int start, int count) {
		this.start = start;
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public int getStart() {
		return start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStart(int start) {
		this.start = start;
	}
}

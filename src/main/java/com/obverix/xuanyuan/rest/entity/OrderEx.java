package com.obverix.xuanyuan.rest.entity;

/**
 * An order row of the order lists, with its creation date as display text.
 */
public class OrderEx extends Order {

	private static final long serialVersionUID = 1L;
	String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}

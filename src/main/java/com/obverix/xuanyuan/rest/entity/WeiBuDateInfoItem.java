/*
 * Wraps the text of one daily report message behind a getter and setter.
 */
package com.obverix.xuanyuan.rest.entity;

/**
 * One daily report message.
 */
public class WeiBuDateInfoItem {
	String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

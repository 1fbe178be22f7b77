/*
 * Pairs a photo URL with an optional loaded Drawable and any caller-supplied tag object. All three
 * start null and are only stored and returned, so callers decide when the drawable matches the
 * URL.
 */
package com.obverix.xuanyuan.rest.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

	private static final long serialVersionUID = 199418151344589486L;

	private String url = null;
	private Object tagData = null;
	private Drawable drawable = null;
	
	public Drawable getDrawable() {
		return drawable;
	}

	public Object getTagData() {
		return tagData;
	}

	public String getUrl() {
		return url;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setTagData(Object tagData) {
		this.tagData = tagData;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

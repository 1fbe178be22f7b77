/*
 * Stand-in for com.tencent.weibo.sdk.android.model.ModelResult of the Tencent Weibo SDK: the
 * answer to a post.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final boolean expires;

	public ModelResult(boolean expires) {
		this.expires = expires;
	}

	public boolean isExpires() {
		return expires;
	}
}

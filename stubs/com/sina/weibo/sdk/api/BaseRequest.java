/*
 * Stand-in for com.sina.weibo.sdk.api.BaseRequest of the Sina Weibo SDK: a request to the Weibo app.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseRequest {
	public String transaction;
}

/*
 * Stand-in for com.sina.weibo.sdk.api.WeiboMessage of the Sina Weibo SDK: a one-part share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public TextObject mediaObject;
}

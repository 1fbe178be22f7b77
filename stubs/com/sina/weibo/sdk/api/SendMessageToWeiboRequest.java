/*
 * Stand-in for com.sina.weibo.sdk.api.SendMessageToWeiboRequest of the Sina Weibo SDK.
 */
package com.sina.weibo.sdk.api;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;
}

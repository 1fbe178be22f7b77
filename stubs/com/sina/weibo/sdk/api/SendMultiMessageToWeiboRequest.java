/*
 * Stand-in for com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest of the Sina Weibo SDK.
 */
package com.sina.weibo.sdk.api;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}

/*
 * Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage of the Sina Weibo SDK: text plus image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}

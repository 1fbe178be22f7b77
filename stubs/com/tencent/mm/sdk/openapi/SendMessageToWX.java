/*
 * Stand-in for com.tencent.mm.sdk.openapi.SendMessageToWX of the WeChat SDK: the share request.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}

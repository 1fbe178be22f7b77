/*
 * Stand-in for com.sina.weibo.sdk.api.IWeiboHandler of the Sina Weibo SDK.
 */
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}

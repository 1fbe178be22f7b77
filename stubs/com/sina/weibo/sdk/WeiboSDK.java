/*
 * Stand-in for com.sina.weibo.sdk.WeiboSDK of the Sina Weibo SDK.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.api.IWeiboAPI;

public class WeiboSDK {
	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboAPI();
	}
}

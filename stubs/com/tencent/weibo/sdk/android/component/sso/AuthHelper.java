/*
 * Stand-in for com.tencent.weibo.sdk.android.component.sso.AuthHelper of the Tencent Weibo SDK
 * (single sign-on through the Tencent Weibo app). The app is never installed, so auth reports
 * onWeiBoNotInstalled to the registered listener.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Context context, long appKey, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static void auth(Context context, String userName) {
		listener.onWeiBoNotInstalled();
	}
}

/*
 * Stand-in for com.weibo.sdk.android.Weibo of the old Sina Weibo OAuth SDK: the web sign-in entry (anthorize is
 * the SDK's own spelling). Sign-in never succeeds: each attempt is reported to the listener as cancelled.
 */
package com.weibo.sdk.android;

import android.content.Context;

public class Weibo {
	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return new Weibo();
	}

	public void anthorize(Context context, WeiboAuthListener listener) {
		listener.onCancel();
	}
}

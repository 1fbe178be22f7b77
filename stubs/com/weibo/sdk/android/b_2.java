/*
 * Stand-in for com.weibo.sdk.android.b_2 (obfuscated name, as the project calls it) of the old Sina
 * Weibo OAuth SDK: the web sign-in entry. Sign-in never succeeds: each attempt is reported to the
 * listener as cancelled.
 */
package com.weibo.sdk.android;

import android.content.Context;

public class b_2 {
	public static b_2 a(String appKey, String redirectUrl, String scope) {
		return new b_2();
	}

	public void a(Context context, f listener) {
		listener.a();
	}
}

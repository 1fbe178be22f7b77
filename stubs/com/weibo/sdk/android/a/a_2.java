/*
 * Stand-in for com.weibo.sdk.android.a.a_2 (obfuscated name, as the project calls it) of the old
 * Sina Weibo OAuth SDK: the saved access token, kept in memory; empty until one is saved.
 */
package com.weibo.sdk.android.a;

import android.content.Context;

public class a_2 {
	private static com.weibo.sdk.android.a_2 saved = new com.weibo.sdk.android.a_2("", "0");

	public static com.weibo.sdk.android.a_2 a(Context context) {
		return saved;
	}

	public static void a(Context context, com.weibo.sdk.android.a_2 token) {
		saved = token;
	}
}

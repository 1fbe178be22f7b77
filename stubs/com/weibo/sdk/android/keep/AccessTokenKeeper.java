/*
 * Stand-in for com.weibo.sdk.android.keep.AccessTokenKeeper of the old Sina Weibo OAuth SDK: the saved access
 * token, kept in memory; empty until one is saved.
 */
package com.weibo.sdk.android.keep;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static Oauth2AccessToken saved = new Oauth2AccessToken("", "0");

	public static Oauth2AccessToken readAccessToken(Context context) {
		return saved;
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		saved = token;
	}
}

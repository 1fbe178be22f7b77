/*
 * Stand-in for com.weibo.sdk.android.a_2 (obfuscated name, as the project calls it) of the old Sina
 * Weibo OAuth SDK: an access token; a() tells whether it is valid (non-empty and not expired).
 */
package com.weibo.sdk.android;

public class a_2 {
	private final String token;
	private final long expiresAt;

	public a_2(String token, String expiresIn) {
		this.token = token;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean a() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}
}

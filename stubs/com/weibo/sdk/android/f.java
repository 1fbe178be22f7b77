/*
 * Stand-in for com.weibo.sdk.android.f (obfuscated name, as the project calls it) of the old Sina
 * Weibo OAuth SDK: the sign-in listener (cancelled, completed with a Bundle, error, exception).
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface f {
	void a();

	void a(Bundle values);

	void a(i error);

	void a(j exception);
}

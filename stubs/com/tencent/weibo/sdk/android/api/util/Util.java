/*
 * Stand-in for com.tencent.weibo.sdk.android.api.util.Util of the Tencent Weibo SDK. Nothing is
 * ever saved (sign-in never succeeds), so no saved value exists; the app key is a placeholder.
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

public class Util {
	public static String getSharePersistent(Context context, String key) {
		return null;
	}

	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "0");
		config.setProperty("APP_KEY_SEC", "");
		return config;
	}
}

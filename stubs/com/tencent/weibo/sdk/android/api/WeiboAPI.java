/*
 * Stand-in for com.tencent.weibo.sdk.android.api.WeiboAPI of the Tencent Weibo SDK. Sign-in never
 * succeeds, so the account's token is never one the service knows: each post is answered, on the
 * main looper, with a result whose token has expired.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public WeiboAPI(AccountModel account) {
	}

	public void addPicUrl(Context context, String content, String format, double longitude,
			double latitude, String picUrl, int syncFlag, int compatibleFlag,
			final HttpCallback callback, Class<?> resultClass, int resultType) {
		handler.post(new Runnable() {
			public void run() {
				callback.onResult(new ModelResult(true));
			}
		});
	}
}

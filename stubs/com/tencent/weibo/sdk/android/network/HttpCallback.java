/*
 * Stand-in for com.tencent.weibo.sdk.android.network.HttpCallback of the Tencent Weibo SDK.
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object result);
}

/*
 * Stand-in for com.sina.weibo.sdk.api.IWeiboDownloadListener of the Sina Weibo SDK: told when the
 * person declines to download the Weibo app.
 */
package com.sina.weibo.sdk.api;

public interface IWeiboDownloadListener {
	void onCancel();
}

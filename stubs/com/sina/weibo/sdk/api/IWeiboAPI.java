/*
 * Stand-in for com.sina.weibo.sdk.api.IWeiboAPI of the Sina Weibo SDK (an interface there). The
 * Weibo app is never installed: registerApp reports it to the download listener as a declined
 * download (onCancel), the app supports no share API, and no request or response ever gets through.
 */
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public class IWeiboAPI {
	private IWeiboDownloadListener downloadListener;

	public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
		downloadListener = listener;
	}

	public void registerApp() {
		if (downloadListener != null) {
			downloadListener.onCancel();
		}
	}

	public void responseListener(Intent intent, IWeiboHandler.Response response) {
	}

	public boolean isWeiboAppSupportAPI() {
		return false;
	}

	public int getWeiboAppSupportAPI() {
		return 0;
	}

	public void sendRequest(Activity activity, BaseRequest request) {
	}
}

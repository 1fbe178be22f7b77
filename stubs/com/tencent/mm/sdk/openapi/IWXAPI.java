/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat SDK (an interface there). WeChat is
 * never there to share to: each request is answered, on the main looper, to the handler given to
 * handleIntent with errCode -2 (the share was cancelled).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IWXAPI {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private IWXAPIEventHandler eventHandler;

	public void registerApp(String appId) {
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	public void sendReq(BaseReq req) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (eventHandler != null) {
					BaseResp resp = new BaseResp();
					resp.errCode = -2;
					eventHandler.onResp(resp);
				}
			}
		});
	}
}

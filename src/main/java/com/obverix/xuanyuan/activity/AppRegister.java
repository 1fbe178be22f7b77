/*
 * Broadcast receiver that, whenever a broadcast it is registered for arrives, creates a WeChat API
 * handle and registers this app's ID with WeChat.
 */
package com.obverix.xuanyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
	}
}

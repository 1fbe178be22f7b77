/*
 * Ends the ordered new-message broadcast here and does nothing else.
 */
package com.obverix.xuanyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用级的新消息广播接收者。主界面在运行时由它自己的接收者(优先级更高)刷新角标并中止广播；
 * 主界面不在时广播到这里，消息已由环信保存，这里结束该有序广播。
 */
public class NewMsgBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception from abortBroadcast is swallowed, so receiving never fails.
		try {
			abortBroadcast();
		} catch (Exception e) {
		}
	}
}

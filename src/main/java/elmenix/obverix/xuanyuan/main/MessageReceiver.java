/*
 * Receives message broadcasts and raises the main tab badge by calling refreshBadge(1) when the
 * tab fragment exists, then tries to stop further delivery of the broadcast.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息广播接收者
 * 
 */
class MessageReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MessageReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 消息id
		String msgId = intent.getStringExtra("msgid");

		if (activity.mainTabFragment != null) {
			activity.mainTabFragment.refreshBadge(1);
		}
		
		// Any exception from abortBroadcast is swallowed, so the badge update stands either way.
		try {
			// 中止广播继续传递
			abortBroadcast();
		} catch (Exception e) {
		}
	}
}

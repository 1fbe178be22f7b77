package com.obverix.xuanyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A chat message broadcast reloads ChatListActivity's conversation list on a new thread; the
 * activity's handler then rebuilds the adapter on the main thread.
 */
class IMserviceReceiver extends BroadcastReceiver {
	private final ChatListActivity activity;

	IMserviceReceiver(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.loadMessages();
	}
}

/*
 * Broadcast receiver that a ChatListFragment registers for chat-message broadcasts; each broadcast
 * received starts a new thread running that fragment's loadMessagesTask, which reloads the
 * recent-chat list.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChatListFragment$IMserviceReceiver extends BroadcastReceiver{
		private final ChatListFragment fragment;

		public ChatListFragment$IMserviceReceiver(ChatListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			new Thread(fragment.loadMessagesTask).start();
		}
	}

/*
 * Marks a chat message as acknowledged when an ack broadcast arrives. It looks the message up by
 * the msgid extra within the conversation named by the from extra.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

class MessageAckReceiver extends BroadcastReceiver {
	MainActivity activity;
	
	MessageAckReceiver(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String msgId = intent.getStringExtra("msgid");
		String from = intent.getStringExtra("from");

        EMConversation conversation = EMChatManager.getInstance().getConversation(
		        from);
		// If either the conversation or the message is missing, the broadcast has no effect.
		if (conversation != null) {
			// 把message设为已读
			EMMessage msg = conversation.getMessage(msgId);

			if (msg != null) {
				msg.isAcked = true;
			}
		}
	}
}

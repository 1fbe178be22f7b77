/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.OnMessageNotifyListener (the SDK and its server can't be had).
 */
package com.easemob.chat;

public interface OnMessageNotifyListener {
	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);
}

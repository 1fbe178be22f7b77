/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.EMConversation (the SDK and its server can't be had).
 * One user's messages with one peer or one group, kept in memory with their unread count.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String owner;
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String owner, String userName) {
		this.owner = owner;
		this.userName = userName;
	}

	void addMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
	}

	/** The peer's user name, or the group id of a group conversation. */
	public String getUserName() {
		return userName;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/** Marks everything read; each single-chat message not yet acknowledged is acknowledged to its sender. */
	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
		for (EMMessage message : messages) {
			if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
					&& message.getChatType() == EMMessage.ChatType.Chat) {
				message.isAcked = true;
				EMChatServer.ack(message, owner);
			}
		}
	}
}

/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.EMChatManager (the SDK and its server can't be had).
 * The client of the logged-in user over EMChatServer: login accepts any non-empty name and password, conversations
 * are the user's own on the server, and new messages and acks for the user are sent as ordered broadcasts.
 */
package com.easemob.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {
	static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
	static final String ACK_MESSAGE_ACTION = "com.easemob.chat.ACK_MESSAGE";
	private static final String CMD_MESSAGE_ACTION = "com.easemob.chat.CMD_MESSAGE";
	private static final String INCOMING_VOICE_CALL_ACTION = "com.easemob.chat.INCOMING_VOICE_CALL";

	private static final EMChatManager instance = new EMChatManager();

	private final EMChatOptions chatOptions = new EMChatOptions();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	String currentUser;
	private boolean connected;

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			callback.onError(-1, "username or password is empty");
			return;
		}
		currentUser = username;
		connected = true;
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
		callback.onSuccess();
	}

	public void logout() {
		connected = false;
		currentUser = null;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public boolean isConnected() {
		return connected;
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	public String getAckMessageBroadcastAction() {
		return ACK_MESSAGE_ACTION;
	}

	public String getCmdMessageBroadcastAction() {
		return CMD_MESSAGE_ACTION;
	}

	public String getIncomingVoiceCallBroadcastAction() {
		return INCOMING_VOICE_CALL_ACTION;
	}

	/** The conversation with a user or group, empty if there was none yet. */
	public EMConversation getConversation(String username) {
		return EMChatServer.conversation(currentUser, username);
	}

	public List<EMConversation> getAllConversations() {
		return new ArrayList<EMConversation>(EMChatServer.conversationsOf(currentUser).values());
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Stores a message as it is, without delivering or announcing it. */
	public void importMessage(EMMessage message, boolean addUnread) {
		boolean fromPeer = message.direct == EMMessage.Direct.RECEIVE && message.getChatType() == EMMessage.ChatType.Chat;
		getConversation(fromPeer ? message.getFrom() : message.getTo()).addMessage(message, addUnread);
	}

	public boolean deleteConversation(String username) {
		return EMChatServer.conversationsOf(currentUser).remove(username) != null;
	}

	/** Sends a message from the logged-in user to message.getTo() (a user name, or a group id for a group chat). */
	public void sendMessage(EMMessage message) {
		message.setFrom(currentUser);
		getConversation(message.getTo()).addMessage(message, false);
		EMChatServer.deliver(message);
	}

	/** Broadcasts an event to the receiver if the receiver is the logged-in user; says whether it did. */
	boolean announce(String action, String receiver, String msgId, String from) {
		if (!connected || !receiver.equals(currentUser)) {
			return false;
		}
		Intent intent = new Intent(action);
		intent.putExtra("msgid", msgId);
		intent.putExtra("from", from);
		EMChat.getInstance().context.sendOrderedBroadcast(intent, null);
		return true;
	}
}

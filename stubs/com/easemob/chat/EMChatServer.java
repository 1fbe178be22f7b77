/*
 * Stands in for the Easemob IM server, which can't be had: every user's conversations and all groups live here in
 * memory. The app's backend keeps each troop's group here (keepGroup; both run in one process); a test delivers
 * messages from other users through it.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMChatServer {
	private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private static final List<EMGroup> groups = new ArrayList<EMGroup>();

	/** One user's conversations, keyed by peer user name or group id. */
	static synchronized Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	static synchronized EMConversation conversation(String user, String peer) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(user, peer);
			map.put(peer, conversation);
		}
		return conversation;
	}

	/** Test only: forgets every conversation and group, as a fresh server would have none. */
	public static synchronized void reset() {
		conversations.clear();
		groups.clear();
	}

	public static synchronized EMGroup createGroup(String groupName, List<String> members) {
		EMGroup group = new EMGroup(UUID.randomUUID().toString(), groupName, new ArrayList<String>(members));
		groups.add(group);
		return group;
	}

	/** The group named groupName gets these members: it is made if there is none, and goes when no member is left. */
	public static synchronized void keepGroup(String groupName, List<String> members) {
		EMGroup kept = null;
		for (EMGroup group : groups) {
			if (group.getGroupName().equals(groupName)) {
				kept = group;
			}
		}
		if (members.isEmpty()) {
			groups.remove(kept);
		} else if (kept == null) {
			createGroup(groupName, members);
		} else {
			kept.getMembers().clear();
			kept.getMembers().addAll(members);
		}
	}

	static synchronized List<EMGroup> groupsOf(String user) {
		List<EMGroup> result = new ArrayList<EMGroup>();
		for (EMGroup group : groups) {
			if (group.getMembers().contains(user)) {
				result.add(group);
			}
		}
		return result;
	}

	/**
	 * Delivers a message sent by message.getFrom() to message.getTo(), or to every other member of the group
	 * message.getTo(): each receiver gets an unread copy, announced if the receiver is logged in.
	 */
	public static synchronized void deliver(EMMessage message) {
		List<String> receivers = new ArrayList<String>();
		String peer = message.getFrom();
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			peer = message.getTo();
			for (EMGroup group : groups) {
				if (group.getGroupId().equals(peer)) {
					receivers.addAll(group.getMembers());
				}
			}
			receivers.remove(message.getFrom());
		} else {
			receivers.add(message.getTo());
		}
		for (String receiver : receivers) {
			EMMessage copy = message.receivedCopy();
			conversation(receiver, peer).addMessage(copy, true);
			EMChatManager.getInstance().announce(EMChatManager.NEW_MESSAGE_ACTION, receiver, copy.getMsgId(),
					copy.getFrom());
		}
	}

	/** The reader has read a message: a logged-in sender is told by the ack broadcast, else its copy is marked. */
	static synchronized void ack(EMMessage message, String reader) {
		if (!EMChatManager.getInstance().announce(EMChatManager.ACK_MESSAGE_ACTION, message.getFrom(),
				message.getMsgId(), reader)) {
			EMConversation conversation = conversationsOf(message.getFrom()).get(reader);
			EMMessage sent = conversation == null ? null : conversation.getMessage(message.getMsgId());
			if (sent != null) {
				sent.isAcked = true;
			}
		}
	}
}

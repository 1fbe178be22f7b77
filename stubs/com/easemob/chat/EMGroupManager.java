/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.EMGroupManager (the SDK and its server can't be had).
 * The groups live in EMChatServer, so the local list and the server's are the same.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** The groups the logged-in user is a member of. */
	public List<EMGroup> getAllGroups() {
		return EMChatServer.groupsOf(EMChatManager.getInstance().currentUser);
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		if (!EMChatManager.getInstance().isConnected()) {
			throw new EaseMobException("not connected");
		}
		return getAllGroups();
	}
}

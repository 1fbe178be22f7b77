/*
 * Stands in for the Easemob IM SDK's com.easemob.chat.EMGroup (the SDK and its server can't be had).
 */
package com.easemob.chat;

import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final List<String> members;

	EMGroup(String groupId, String groupName, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.members = members;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	/** The members' user names; the list can be changed to add or remove members. */
	public List<String> getMembers() {
		return members;
	}
}

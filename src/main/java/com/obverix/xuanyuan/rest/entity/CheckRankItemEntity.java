package com.obverix.xuanyuan.rest.entity;

/**
 * One row of the check-in ranking: a user and the number of check-ins. user is filled in by the
 * app from the troop's members.
 */
public class CheckRankItemEntity {
	String user_id;
	String username;
	String count;
	User user;

	public String getCount() {
		return count;
	}

	public User getUser() {
		return user;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

package com.obverix.xuanyuan.rest.entity;

/**
 * Result of a batch invite: yusers can be added, nusers could not.
 */
public class InvitedResult {
	User[] yusers;
	User[] nusers;

	public User[] getNusers() {
		return nusers;
	}

	public User[] getYusers() {
		return yusers;
	}
}

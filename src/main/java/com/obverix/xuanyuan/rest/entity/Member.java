package com.obverix.xuanyuan.rest.entity;

import com.obverix.xuanyuan.util.DateUtil;

import java.io.Serializable;

/**
 * A user's membership in a troop. role 0 is the troop creator, 1 a team leader, 2 an ordinary
 * member; teamid is the team's code (0 = HQ). troop holds the troop id. Members sort by role, so a
 * team's list starts with its creator or leader.
 */
public class Member implements Serializable, Comparable<Member> {

	private static final long serialVersionUID = 1L;
	String id;
	User user;
	String troop;
	int role;
	int teamid;
	String created_date;
	String updated_date;
	boolean status;

	public Member() {
	}

	public Member(User user, int role, int teamid) {
		this.user = user;
		this.role = role;
		this.teamid = teamid;
	}

	public int compareTo(Member another) {
		return role - another.role;
	}

	public String getCreatedDate() {
		return created_date;
	}

	public String getId() {
		return id;
	}

	/**
	 * The later of created_date and updated_date as a timestamp. A member built on the device has
	 * neither and gives 0.
	 */
	public long getMaxTime() {
		long created = created_date == null ? 0 : DateUtil.getTimestamp(created_date);
		long updated = updated_date == null ? 0 : DateUtil.getTimestamp(updated_date);
		return Math.max(created, updated);
	}

	public int getRole() {
		return role;
	}

	public int getTeamid() {
		return teamid;
	}

	public String getTroop() {
		return troop;
	}

	public String getUpdated_date() {
		return updated_date;
	}

	public User getUser() {
		return user;
	}

	public boolean isStatus() {
		return status;
	}

	public void setCreatedDate(String created_date) {
		this.created_date = created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}

	public void setTroop(String troop) {
		this.troop = troop;
	}

	public void setUpdated_date(String updated_date) {
		this.updated_date = updated_date;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

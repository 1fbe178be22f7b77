package com.obverix.xuanyuan.rest.entity;

/**
 * A distribution audit task. cycle_rule 1, 2, 3 is a cycle of 7, 15, 30 days; days is how many
 * have passed.
 */
public class CheckSaleCatEntity {
	String id;
	String name;
	String remark;
	String city;
	String district;
	int cycle_rule;
	int days;

	public String getCity() {
		return city;
	}

	public int getCycle_rule() {
		return cycle_rule;
	}

	public int getDays() {
		return days;
	}

	public String getDistrict() {
		return district;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}
}

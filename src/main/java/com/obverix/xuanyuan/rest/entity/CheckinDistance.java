package com.obverix.xuanyuan.rest.entity;

/**
 * Default check-in radii in metres: big for "大卖场" stores, small for the others.
 */
public class CheckinDistance {
	int small;
	int big;

	public int getBig() {
		return big;
	}

	public int getSmall() {
		return small;
	}
}

package com.obverix.xuanyuan.rest.entity;

/**
 * A troop's verification licence. status 0 is under review, 1 verified, 2 refused.
 */
public class License {
	int status;

	public int getStatus() {
		return status;
	}
}

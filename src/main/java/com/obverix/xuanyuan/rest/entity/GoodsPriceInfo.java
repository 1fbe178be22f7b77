/*
 * Holds the small, middle and big unit prices as strings with getters only, so callers must parse
 * the text before doing any arithmetic.
 */
package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;

/**
 * Protect price per unit, as decimal text.
 */
public class GoodsPriceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	String small_price;
	String middle_price;
	String big_price;

	public String getBig_price() {
		return big_price;
	}

	public String getMiddle_price() {
		return middle_price;
	}

	public String getSmall_price() {
		return small_price;
	}
}

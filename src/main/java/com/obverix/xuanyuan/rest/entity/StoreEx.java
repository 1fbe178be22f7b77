/*
 * Store subtype that adds nothing but its own serialVersionUID.
 */
package com.obverix.xuanyuan.rest.entity;

public class StoreEx extends Store {

	private static final long serialVersionUID = 1L;
}

/*
 * Serializable wrapper around a list of Order objects; setArray stores the given list itself, not
 * a copy.
 */
package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Orders implements Serializable {
	/**
	 * Orders, null until set.
	 */
	private ArrayList<Order> array = null;

	public ArrayList<Order> getArray() {
		return array;
	}

	public void setArray(ArrayList array) {
		this.array = array;
	}

}

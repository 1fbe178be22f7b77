package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Orders implements Serializable {
	/**
	 * Raw list, null until set. Its element type is not fixed here.
	 */
	private ArrayList array = null;

	public ArrayList getArray() {
		return array;
	}

	public void setArray(ArrayList array) {
		this.array = array;
	}

}

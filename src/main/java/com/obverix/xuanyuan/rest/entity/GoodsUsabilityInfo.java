package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;

/**
 * Stock of one goods in one warehouse; usability is the part still free for orders.
 */
public class GoodsUsabilityInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	int usability;
	int stock;

	public int getUsability() {
		return usability;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setUsability(int usability) {
		this.usability = usability;
	}
}

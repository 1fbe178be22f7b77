/*
 * Carries one goods' protect prices and its stock entries, one GoodsUsabilityInfo per warehouse.
 * goods_id has a getter but no setter, so it is filled only through direct field access.
 */
package com.obverix.xuanyuan.rest.entity;

import java.io.Serializable;

/**
 * Protect prices and per-warehouse stock of one goods.
 */
public class GoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	String goods_id;
	GoodsPriceInfo protect_price;
	GoodsUsabilityInfo[] depots;

	public GoodsUsabilityInfo[] getDepots() {
		return depots;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public GoodsPriceInfo getProtect_price() {
		return protect_price;
	}

	public void setDepots(GoodsUsabilityInfo[] depots) {
		this.depots = depots;
	}

	public void setProtect_price(GoodsPriceInfo protect_price) {
		this.protect_price = protect_price;
	}
}

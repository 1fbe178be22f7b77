/*
 * Wraps the item list under the key array, and getArray returns that list itself, or null if it is
 * absent.
 */
package com.obverix.xuanyuan.userguide;

import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;

import java.util.List;

/**
 * 体验账号下单时的缺省商品，JSON {"array":[...]}
 */
public class OrderDefaultEntity {
	List<OrderItemWithGoodsInfo> array;

	public List<OrderItemWithGoodsInfo> getArray() {
		return array;
	}
}

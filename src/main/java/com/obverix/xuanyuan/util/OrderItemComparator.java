/*
 * Sorts items with a nonzero count before items with a count of zero; every other pair compares
 * equal.
 */
package com.obverix.xuanyuan.util;

import com.obverix.xuanyuan.rest.entity.OrderItem;

import java.util.Comparator;

public class OrderItemComparator implements Comparator<OrderItem> {

	private final static String TAG = "OrderItemComparator";
	
	@Override
	public int compare(OrderItem order1, OrderItem order2) {
		int result = 0;
		// Counts 3 and 0 give -1, counts 0 and 5 give 1, and counts 2 and 7 give 0.
		if(order1.getCount() == 0 || order2.getCount() == 0) {
			if(order1.getCount() != 0) {
				result = -1;
			} else if(order2.getCount() != 0) {
				result = 1;
			}
		}
		return result;
	}

}

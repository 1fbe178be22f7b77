/*
 * Caches the four text views of one order-line row, so getView looks them up only once per
 * inflated row.
 */
package com.obverix.xuanyuan.adapter;

import android.widget.TextView;

class ManageOrderDetailViewHolder {
	TextView itemName;
	TextView itemSpec;
	TextView itemCount;
	TextView itemPrice;
	final ManageOrderDetailAdapter adapter;

	ManageOrderDetailViewHolder(ManageOrderDetailAdapter adapter) {
		this.adapter = adapter;
	}
}

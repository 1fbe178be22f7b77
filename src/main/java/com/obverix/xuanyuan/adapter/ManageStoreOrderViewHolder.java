/*
 * Caches the three text views of one store-order row, so getView looks them up once.
 */
package com.obverix.xuanyuan.adapter;

import android.widget.TextView;

class ManageStoreOrderViewHolder {
	TextView storeNameTxt;
	TextView dateTxt;
	TextView descTxt;
	final ManageStoreOrderAdapter adapter;

	ManageStoreOrderViewHolder(ManageStoreOrderAdapter adapter) {
		this.adapter = adapter;
	}
}

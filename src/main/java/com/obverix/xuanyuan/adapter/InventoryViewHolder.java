/*
 * Caches the four text views and the clickable area of one inventory row, so they are looked up
 * only once per inflated row.
 */
package com.obverix.xuanyuan.adapter;

import android.view.View;
import android.widget.TextView;

class InventoryViewHolder {
	View clickView;
	TextView date;
	TextView goodsCount;
	TextView goodsName;
	TextView goodsSpec;
	final InventoryAdapter adapter;

	InventoryViewHolder(InventoryAdapter adapter) {
		this.adapter = adapter;
	}
}

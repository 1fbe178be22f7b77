/*
 * Caches the views of one order row. The adapter field ties the holder to the adapter that created
 * it.
 */
package com.obverix.xuanyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ManageOrderStateViewHolder {
	TextView storeName = null;
	TextView orderNum = null;
	TextView dateView = null;
	ImageView statusView;
	final ManageOrderStateAdapter adapter;

	ManageOrderStateViewHolder(ManageOrderStateAdapter adapter) {
		this.adapter = adapter;
	}
}

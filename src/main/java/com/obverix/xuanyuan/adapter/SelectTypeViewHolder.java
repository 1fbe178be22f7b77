/*
 * Caches the icon and caption views of one SelectTypeAdapter cell so recycled cells rebind without
 * view lookups.
 */
package com.obverix.xuanyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SelectTypeViewHolder {
	final SelectTypeAdapter adapter;
	ImageView icon;
	TextView title;
	
	SelectTypeViewHolder(SelectTypeAdapter adapter) {
		this.adapter = adapter;
	}
}

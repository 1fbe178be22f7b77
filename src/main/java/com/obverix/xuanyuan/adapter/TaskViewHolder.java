/*
 * Caches the views of one task row. statusIcon holds the row view itself, and updateStatus holds
 * the status image, filled in by the adapter after construction.
 */
package com.obverix.xuanyuan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class TaskViewHolder {
	TextView nameView;
	TextView performerView;
	TextView expiryView;
	TextView createdDateView;
	ImageView updateStatus;
	View statusIcon;
	public TaskViewHolder() {
		super();
		updateStatus = null;
	}	
}

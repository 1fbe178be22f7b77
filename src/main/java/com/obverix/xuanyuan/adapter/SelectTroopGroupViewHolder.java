/*
 * Caches the checkbox, type icon, name and expand-arrow views of one team header row so
 * SelectTroopMembersAdapter.getGroupView can rebind a recycled header cheaply.
 */
package com.obverix.xuanyuan.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SelectTroopGroupViewHolder {
	SelectTroopGroupViewHolder(final SelectTroopMembersAdapter adapter) {
		this.adapter = adapter;
		this.checkBox = null;
		this.icon = null;
		this.status = null;
	}

	final SelectTroopMembersAdapter adapter;
	CheckBox checkBox;
	ImageView icon;
	TextView teamName;
	ImageView status;
}

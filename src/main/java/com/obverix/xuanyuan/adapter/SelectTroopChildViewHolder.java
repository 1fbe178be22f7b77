/*
 * Holds the views of one member row built by SelectTroopMembersAdapter.getChildView, which stores
 * it as the row tag and rebinds every field each time the row is reused.
 */
package com.obverix.xuanyuan.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class SelectTroopChildViewHolder {
	final SelectTroopMembersAdapter adapter;
	CheckBox checkBox;
	SmartImageView memberIcon;
	TextView memberName;
	TextView memberPhone;
	ImageView memberRole;
	TextView memberStatus;
	View divider;
	View fullDivider;
	View headDivider;
	
	SelectTroopChildViewHolder(SelectTroopMembersAdapter adapter) {
		this.adapter = adapter;
	}
}

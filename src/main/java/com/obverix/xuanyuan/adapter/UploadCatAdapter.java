/*
 * Shows each volume category as a padded text row with the category's name.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverix.xuanyuan.rest.entity.UploadCatSubItem;

/**
 * One row per volume category, showing its name.
 */
public class UploadCatAdapter extends ListDataAdapter<UploadCatSubItem> {
	public UploadCatAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			// Padding and text size are set only when a row is created; a reused row keeps them
			// and only its text is replaced.
			pad(view, 15);
			view.setTextSize(16);
		}
		view.setText(getItem(position).getName());
		return view;
	}
}

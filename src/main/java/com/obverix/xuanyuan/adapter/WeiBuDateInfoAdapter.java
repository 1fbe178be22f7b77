/*
 * Shows each daily report message as a padded text row with the message's text.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverix.xuanyuan.rest.entity.WeiBuDateInfoItem;

/**
 * One row per daily report message, showing its text.
 */
public class WeiBuDateInfoAdapter extends ListDataAdapter<WeiBuDateInfoItem> {
	public WeiBuDateInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			// At a density of 2, the 10 dp padding comes to 20 pixels on each side; a reused row
			// keeps it.
			pad(view, 10);
		}
		view.setText(getItem(position).getContent());
		return view;
	}
}

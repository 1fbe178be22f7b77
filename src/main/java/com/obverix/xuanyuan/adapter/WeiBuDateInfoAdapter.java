package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.rest.entity.WeiBuDateInfoItem;

import java.util.ArrayList;

/**
 * One row per daily report message, showing its text. The list given to setData is kept, so the
 * caller fills it and calls notifyDataSetChanged.
 */
public class WeiBuDateInfoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList data;

	public WeiBuDateInfoAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public WeiBuDateInfoItem getItem(int position) {
		return (WeiBuDateInfoItem) data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
		}
		view.setText(getItem(position).getContent());
		return view;
	}
}

package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.rest.entity.UploadCatSubItem;

import java.util.ArrayList;

/**
 * One row per volume category, showing its name. The list given to setData is kept, so the
 * caller fills it and calls notifyDataSetChanged.
 */
public class UploadCatAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList data;

	public UploadCatAdapter(Context context) {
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
	public UploadCatSubItem getItem(int position) {
		return (UploadCatSubItem) data.get(position);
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
			int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setTextSize(16);
		}
		view.setText(getItem(position).getName());
		return view;
	}
}

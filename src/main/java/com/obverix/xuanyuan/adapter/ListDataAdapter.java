package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * One row per item of a list the caller owns: the list given to setData is kept, so the caller
 * fills it and calls notifyDataSetChanged. Subclasses draw the rows.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
	protected Context mContext;
	private ArrayList data;

	public ListDataAdapter(Context context) {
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
	@SuppressWarnings("unchecked")
	public T getItem(int position) {
		return (T) data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Pads a row by this many dp on every side. */
	protected void pad(View row, int dp) {
		int padding = (int) (dp * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
	}
}

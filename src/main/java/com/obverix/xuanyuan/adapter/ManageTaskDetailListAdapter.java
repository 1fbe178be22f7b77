/*
 * Binds a list of maps to rows like a simple adapter: for each index i, the value under key
 * from[i] is written into the TextView with id to[i]. Every call to getView inflates a fresh row
 * and tags it with its position.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ManageTaskDetailListAdapter extends BaseAdapter {

	private int resource;

	private List list;
	private String[] from;
	private int[] to;

	private LayoutInflater layoutInflater;

	/**
	 * from and to are parallel arrays. from must be at least as long as to, because getView reads
	 * from at every index of to.
	 */
	public ManageTaskDetailListAdapter(Context context, int resource,
			List data, String[] from, int[] to) {
		this.resource = resource;
		this.list = data;
		this.from = from;
		this.to = to;

		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Values must be Strings or null, since the cast fails on any other type. A view that is not a
	 * TextView, or a missing id that yields null, fails the instanceof check and is skipped.
	 */
	private void bindView(View view, Map data, String from) {
		Object bound = data.get(from);
		String text = (String) bound;

		View v = view;
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The view passed in is not reused; each call inflates a new row from resource.
		view = layoutInflater.inflate(resource, null);

		Map data = (Map) list.get(position);
		final int[] to = this.to;
		int count = to.length;

		// With from {"name","date"} and to {idA, idB}, data.get("name") goes into view idA and
		// data.get("date") into view idB.
		for (int i = 0; i < count; i++) {
			View v = view.findViewById(to[i]);
			bindView(v, data, from[i]);
		}
		view.setTag(Integer.valueOf(position));

		return view;
	}
}

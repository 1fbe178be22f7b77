/*
 * Shows GoodsEx entries as name plus spec and the conversion, and reports row clicks to a listener
 * set through setOnItemClickListener. Each row carries its current position as its tag, and the
 * click handler reads that tag back when it forwards the click.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.GoodsEx;

import java.util.List;

public class ManageGoodsQueryAdapter extends ArrayAdapter {
	/**
	 * Null until setOnItemClickListener is called; clicks are dropped while it is null.
	 */
	AdapterView.OnItemClickListener itemListener = null;
	private final LayoutInflater mInflater;

	public ManageGoodsQueryAdapter(Context context, List goods) {
		super(context, 0, goods);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsEx data = (GoodsEx) getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.detail_item, parent, false);
			// The listener is attached only when a row is inflated and stays with the row when it
			// is reused. It reads the position from the tag instead of capturing it, so it stays
			// correct after reuse.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(itemListener != null) {
						Integer pos = (Integer) v.getTag();
						// Passes null as the parent AdapterView and the row's view id as the id
						// argument, so the receiving listener gets only the view and position as
						// useful values.
						itemListener.onItemClick(null, v, pos,v.getId());
					}
				}
			});
		}
		// Rewritten on each bind so a reused row reports its new position.
		convertView.setTag(position);
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.productname);
		nameTextView.setText(data.getName() + data.getSpec());
		TextView conversionTextView = (TextView) convertView
				.findViewById(R.id.productspecification);
		conversionTextView.setText(String.valueOf(data.getConversion()));

		return convertView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemListener = listener;
	}
}

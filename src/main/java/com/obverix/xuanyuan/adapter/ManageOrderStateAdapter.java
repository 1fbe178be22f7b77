/*
 * Lists orders as OrderEx items, each showing store name, order number and creation time. Rows are
 * reused through a ManageOrderStateViewHolder kept as the row tag.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.OrderEx;

import java.util.List;

public class ManageOrderStateAdapter extends ArrayAdapter {

	private final LayoutInflater mInflater;

	public ManageOrderStateAdapter(Context context, List orders) {
		super(context, 0, orders);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManageOrderStateViewHolder holder = null;
		OrderEx item = (OrderEx) getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_item, parent, false);
			holder = new ManageOrderStateViewHolder(this);
			holder.storeName = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.order_num);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.date);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.order_status);
			convertView.setTag(holder);
		} else {
			holder = (ManageOrderStateViewHolder) convertView.getTag();
		}

		holder.storeName.setText(item.getStoreName());
		holder.orderNum.setText(item.getSn());
		// The creation time is shown exactly as getCreateTime returns it, without any date
		// formatting.
		holder.dateView.setText(item.getCreateTime());
		
		return convertView;
	}
}

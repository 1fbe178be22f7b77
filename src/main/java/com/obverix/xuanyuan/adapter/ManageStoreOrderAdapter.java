/*
 * Lists StoreOrderEntity records as store name, creation time and prompt text. setDatas replaces
 * the list and redraws at once, and a null list gives an empty view. The creation date string is
 * turned into a timestamp by DateUtil.getTimestamp, then formatted for display by
 * DateUtil.timestampToMDHMDate.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.StoreOrderEntity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.ArrayList;

public class ManageStoreOrderAdapter extends BaseAdapter {
	private ArrayList datas;
	private LayoutInflater mInflater = null;

	public ManageStoreOrderAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public StoreOrderEntity getItem(int position) {
		return datas != null ? (StoreOrderEntity) datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever setDatas changes the order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManageStoreOrderViewHolder holder = null;
		StoreOrderEntity data = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_list_item_layout,
					null);

			holder = new ManageStoreOrderViewHolder(this);
			holder.storeNameTxt = (TextView) convertView
					.findViewById(R.id.order_store_name);
			holder.dateTxt = (TextView) convertView
					.findViewById(R.id.order_date);
			holder.descTxt = (TextView) convertView
					.findViewById(R.id.order_opration);

			convertView.setTag(holder);
		} else {
			holder = (ManageStoreOrderViewHolder) convertView.getTag();
		}

		// Each entity must have a store, because getStore() is dereferenced without a check.
		holder.storeNameTxt.setText(data.getStore().getName());
		holder.dateTxt.setText(DateUtil.timestampToMDHMDate(DateUtil
				.getTimestamp(data.getCreated_date())));
		holder.descTxt.setText(data.getPrompt());

		return convertView;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it appear on the next redraw.
	 */
	public void setDatas(ArrayList datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
}

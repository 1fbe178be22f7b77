/*
 * Shows inventory entries in a list. setItems stores the list, and getCount and getItem read from
 * it. getView inflates a row or reuses one, keeps its text views in an InventoryViewHolder set as
 * the row's tag, writes the row position onto the clickable area, and fills the texts through
 * updateViews. A null list gives an empty list view. setItems does not call notifyDataSetChanged,
 * so the caller has to trigger the redraw after swapping data.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.InventoryItemEntity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.ArrayList;

public class InventoryAdapter extends BaseAdapter {
	/**
	 * Raw list of InventoryItemEntity objects. It is null until setItems runs, and every read path
	 * checks for null first.
	 */
	private ArrayList items;

	private LayoutInflater inflater = null;

	public InventoryAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	private void updateViews(InventoryViewHolder holder,
			InventoryItemEntity item) {
		holder.goodsName.setText(item.getName());
		// Spec and conversion are joined with a slash, so spec 500 and conversion 12 show as
		// "500/12".
		holder.goodsSpec.setText(String.valueOf(item.getSpec()) + "/"
				+ item.getConversion());
		// The count is followed directly by the unit with no space, so count 3 and unit "box" show
		// as "3box".
		holder.goodsCount.setText(String.valueOf(item.getCount())
				+ item.getUnit());
		holder.date.setText(DateUtil.timestampToYMDay(item.getDate()));
	}

	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public InventoryItemEntity getItem(int position) {
		return this.items != null ? (InventoryItemEntity) this.items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return this.items != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InventoryViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.invetory_item_layout,
					null);
			holder = new InventoryViewHolder(this);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.txt_ordergoods_name);
			holder.goodsSpec = (TextView) convertView
					.findViewById(R.id.goods_specification);
			holder.goodsCount = (TextView) convertView
					.findViewById(R.id.goods_count);
			holder.date = (TextView) convertView
					.findViewById(R.id.goods_uploaddate);
			holder.clickView = convertView.findViewById(R.id.goods_layout);
			convertView.setTag(holder);
		} else {
			holder = (InventoryViewHolder) convertView.getTag();
		}
		// The clickable area carries the position so a click handler can find the tapped entry. It
		// is rewritten on every bind because rows are reused for other positions.
		holder.clickView.setTag(position);
		updateViews(holder, getItem(position));
		return convertView;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}
}

/*
 * Feeds a list of approval records into rows that show the store name, a status label, the
 * submitter and the creation time. Rows are inflated once and then reused through a holder kept in
 * each view's tag. The data list is swapped in with setDatas.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.ApprovalItemEntity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.ArrayList;

public class ApprovalAdapter extends BaseAdapter {
	/**
	 * Raw list of ApprovalItemEntity objects. Null is treated as an empty list.
	 */
	private ArrayList datas;
	
	private LayoutInflater mInflater;

	public ApprovalAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public ApprovalItemEntity getItem(int position) {
		// Casts each element, so a list holding anything but ApprovalItemEntity fails here.
		return datas != null ? (ApprovalItemEntity) datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return datas != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ApprovalItemEntity entity = getItem(position);
		final ApprovalViewHolder viewHolder;
		// A fresh row is inflated and its four text views are looked up once. A recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recent_task_approval_list_item, null);
			viewHolder = new ApprovalViewHolder(this);
			viewHolder.storeName = (TextView) convertView.findViewById(R.id.store_name);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ApprovalViewHolder) convertView.getTag();
		}
		viewHolder.storeName.setText(entity.getStore().getName());
		// Status 1 shows approved, 2 shows rejected, and any other value, such as 0, shows
		// unprocessed.
		switch (entity.getStatus()) {
		case 1:
			viewHolder.status.setText("通过");
			break;

		case 2:
			viewHolder.status.setText("不通过");
			break;

		default:
			viewHolder.status.setText("未处理");
			break;
		}
		viewHolder.userName.setText("提报人：" + entity.getUser().getUsername());
		// The stored creation date is converted to a timestamp and then formatted back for
		// display.
		viewHolder.time.setText(DateUtil.timestampToDate(DateUtil.getTimestamp(entity.getCreated_date())));

		return convertView;
	}

	/**
	 * Only replaces the reference. The list redraws after notifyDataSetChanged is called.
	 */
	public void setDatas(ArrayList datas) {
		this.datas = datas;
	}
}

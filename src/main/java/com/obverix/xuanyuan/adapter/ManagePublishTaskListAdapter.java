/*
 * Lists PublishTask items and provides static helpers that turn a task status code into an icon
 * and a label. Both helpers use the same mapping: 1 is finished, 2 is closed, and any other value
 * is in progress. getView reuses rows through a TaskViewHolder kept as the row tag and writes the
 * task name on each bind.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.PublishTask;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.List;

public class ManagePublishTaskListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Must be non-null, because getCount and getItem read it without a check.
	 */
	private List mTasks = null;
	private int showType = 0;
	private User curUser = null;

	public ManagePublishTaskListAdapter(Context context, List tasks) {
		super();
		this.mTasks = tasks;

		mInflater = LayoutInflater.from(context);
	}

	/**
	 * getStatusIcon(2) returns the closed drawable, while getStatusIcon(7) falls through to the
	 * in-progress default.
	 */
	public static int getStatusIcon(int status) {
		int retValue = R.drawable.status_inprogress;
		switch (status) {
		case 1:
			retValue = R.drawable.status_finished;
			break;
		case 2:
			retValue = R.drawable.status_close;
			break;
		default:
			break;
		}
		return retValue;
	}

	/**
	 * Uses the same codes as getStatusIcon, so the icon and label match. Status 0 or -1 gives the
	 * in-progress label.
	 */
	public static String getStatusValue(int status) {
		String retValue = "进行中";
		switch (status) {
		case 1:
			retValue = "已完成";
			break;
		case 2:
			retValue = "已关闭";
			break;
		default:
			break;
		}
		return retValue;
	}

	@Override
	public int getCount() {
		return mTasks.size();
	}

	@Override
	public PublishTask getItem(int position) {
		return (PublishTask) mTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id. The zero branch is reached only when the list is empty,
		// where no position is valid anyway.
		return mTasks.size() == 0 ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder = null;
		PublishTask task = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_item, null);

			holder = new TaskViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.task_name);
			holder.performerView = (TextView) convertView
					.findViewById(R.id.task_performer);
			holder.expiryView = (TextView) convertView
					.findViewById(R.id.task_expiry);
			holder.createdDateView = (TextView) convertView
					.findViewById(R.id.task_created_date);
			// statusIcon holds the whole row view, not a child of it, so anything set through it
			// applies to the full row.
			holder.statusIcon = convertView;
			holder.updateStatus = (ImageView) convertView
					.findViewById(R.id.task_status);

			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}

		// Only the name is written on each bind; the other cached views keep the content the
		// layout gives them.
		holder.nameView.setText(task.getName());

		return convertView;
	}

	public void setCurUser(User user) {
		curUser = user;
	}

	public void setShowType(int iType) {
		showType = iType;
	}
}

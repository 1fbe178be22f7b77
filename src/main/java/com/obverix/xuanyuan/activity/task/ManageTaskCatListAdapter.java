/*
 * Feeds a list of task category entries into rows built from the taskcat_item layout, showing each
 * entry's name, performer count, start–end date range and an update marker. getView inflates a row
 * only when no recycled view is passed in. It caches the row's child views in a TaskViewHolder
 * kept as the view's tag, so reused rows skip the lookups. Two static helpers map a status code of
 * 0, 1 or 2 to a drawable and a label, and any other code falls back to the running one.
 */
package com.obverix.xuanyuan.activity.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.rest.entity.task.TaskCatEntity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.List;

public class ManageTaskCatListAdapter extends BaseAdapter {
	private User curUser;
	/**
	 * Raw list: every element must be a TaskCatEntity, because getItem casts it.
	 */
	private List mTasks = null;
	private final LayoutInflater mInflater;
	private int showType = 0;

	public ManageTaskCatListAdapter(Context context, List tasks) {
		this.mTasks = tasks;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Caches a row's child views. statusIcon holds the row view itself rather than a child.
	 */
	static class TaskViewHolder {
		TextView nameView;
		TextView performerCountView;
		TextView expiryView;
		TextView createdDateView;
		View statusIcon;
		ImageView updateStatus = null;
	}

	public int getCount() {
		return mTasks.size();
	}

	public TaskCatEntity getItem(int position) {
		return (TaskCatEntity)mTasks.get(position);
	}

	public long getItemId(int position) {
		// Ids are the row positions. The empty-list branch yields 0, the same id position 0 would
		// get.
		return mTasks.size() == 0 ? 0 : position;
	}
	
	/**
	 * Codes other than 0, 1 and 2 fall back to the running drawable, so status 5 displays as
	 * running. getStatusValue uses the same fallback for its label.
	 */
	public static int getStatusIcon(int status){
		switch (status){
			case 0: return R.drawable.task_cat_status_running;
			case 1: return R.drawable.statecomplete;
			case 2: return R.drawable.statedel;
		}
		return R.drawable.task_cat_status_running;
	}
	
	public static String getStatusValue(int status){
		switch (status){
			case 0: return "进行中";
			case 1: return "已完成";
			case 2: return "已关闭";
		}
		return "进行中";
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TaskCatEntity task = getItem(position);
		TaskViewHolder holder;

		// A new row is inflated without a parent, and its holder is stored as the tag so later
		// calls with this view can reuse the lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.taskcat_item, null);
			convertView.setBackgroundResource(R.drawable.list_item_background);

			holder = new TaskViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.performerCountView = (TextView) convertView.findViewById(R.id.performer_count);
			holder.expiryView = (TextView) convertView.findViewById(R.id.expiry);
			holder.createdDateView = (TextView) convertView.findViewById(R.id.created_date);
			holder.statusIcon = (View) convertView;
			holder.updateStatus = (ImageView)convertView.findViewById(R.id.update_status);

			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}

		holder.nameView.setText(task.getName());
		holder.performerCountView.setText(String.valueOf(task.getCount())+ "个执行人");
		holder.expiryView.setText(DateUtil.timestampToMDay(task.getStart_time())+" ~ "+ DateUtil.timestampToMDay(task.getEnd_time()));
		// Cleared on every bind so a recycled row never shows text left from an earlier entry.
		holder.createdDateView.setText("");
		// Any non-zero updateStatus shows the marker. Both branches set visibility because a
		// recycled row may still carry the other state.
		if(task.getUpdateStatus()==0){
			holder.updateStatus.setVisibility(View.GONE);
		}else{
			holder.updateStatus.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void setCurUser(com.obverix.xuanyuan.rest.entity.User curUser) {
		this.curUser = curUser;
	}

	public void setShowType(int type) {
		this.showType = type;
	}
}

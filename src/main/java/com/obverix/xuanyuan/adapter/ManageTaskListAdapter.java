/*
 * Feeds a list view with task rows, each showing the task's name, a creator or performer label,
 * its start and end dates, its creation time, a status icon and an update marker. Callers pass the
 * task list to the constructor and may call setShowType and setCurUser before rows are drawn.
 * getView reads both on every call to choose which person the row names. Rows are reused through a
 * TaskViewHolder stored as the view's tag, so findViewById runs only when a row is first inflated.
 * The two public static helpers map status codes 0, 1 and 2 to an icon and a label.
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
import com.obverix.xuanyuan.rest.entity.TaskEx;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.List;

public class ManageTaskListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to the list appear after
	 * notifyDataSetChanged; every element is cast to TaskEx when read.
	 */
	private List mTasks = null;
	private final LayoutInflater mInflater;
	/**
	 * A value of 1 makes every row show the creator; any other value lets curUser decide between
	 * creator and performer.
	 */
	private int showType = 0;
	private User curUser;

	/**
	 * Any code other than 0, 1 or 2 falls through to the unfinished icon, the same result as 0.
	 */
	public static int getStatusIcon(int status) {
		int ivno = R.drawable.zzhd_icon_gray_unfinish;
		switch (status) {
		case 0:
			ivno = R.drawable.zzhd_icon_gray_unfinish;
			break;
		case 1:
			ivno = R.drawable.zzhd_icon_gray_finish;
			break;
		case 2:
			ivno = R.drawable.zzhd_icon_gray_close;
			break;
		}
		return ivno;
	}

	/**
	 * Unknown codes fall back to the label for code 0, matching the fallback in getStatusIcon.
	 */
	public static String getStatusValue(int status) {
		String sno = "进行中";
		switch (status) {
		case 0:
			sno = "进行中";
			break;
		case 1:
			sno = "已完成";
			break;
		case 2:
			sno = "已关闭";
			break;
		}
		return sno;
	}

	public ManageTaskListAdapter(Context context, List tasks) {
		mTasks = tasks;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mTasks.size();
	}

	@Override
	public TaskEx getItem(int position) {
		return (TaskEx) mTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mTasks.size() == 0 ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TaskViewHolder mHolder;
		TaskEx curTask = getItem(position);

		// tasks past their end date are shown as finished
		if (curTask.getEndDate() < DateUtil.getCurrentTime()) {
			// This writes into the shared TaskEx itself, so the task keeps status 1 after the row
			// scrolls away, and getStatusIcon below reads the changed value.
			curTask.setStatus(1);
		}

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_display_item, null);

			mHolder = new TaskViewHolder();
			mHolder.nameView = (TextView) convertView
					.findViewById(R.id.image_display_item_name_text_view);
			mHolder.performerView = (TextView) convertView
					.findViewById(R.id.image_display_item_name_performer);
			mHolder.expiryView = (TextView) convertView
					.findViewById(R.id.image_display_item_name_expiry);
			mHolder.createdDateView = (TextView) convertView
					.findViewById(R.id.image_display_item__created_date);
			// The status icon is drawn as the whole row's background rather than on a child view.
			mHolder.statusIcon = convertView;
			mHolder.updateStatus = (ImageView) convertView
					.findViewById(R.id.task_icon);

			convertView.setTag(mHolder);
		} else {
			mHolder = (TaskViewHolder) convertView.getTag();
		}

		mHolder.nameView.setText(curTask.getName());
		// Example: with showType 1 every row shows the creator. With showType 0 and curUser set, a
		// task whose performer id equals curUser's id shows the creator and any other task shows
		// the performer. With no curUser the row always shows the performer.
		if (1 == showType) {
			mHolder.performerView.setText("发布人:"
					+ ((TaskEx) mTasks.get(position)).getCreator().getUsername());
		} else {
			if (curUser != null) {
				// When curUser is set, the task needs a non-null performer with a non-null id for
				// this comparison.
				if (curTask.getPerformer().getId().equals(curUser.getId())) {
					mHolder.performerView.setText("发布人:"
							+ ((TaskEx) mTasks.get(position)).getCreator().getUsername());
				} else {
					mHolder.performerView.setText("执行人:"
							+ ((TaskEx) mTasks.get(position)).getPerformer().getUsername());
				}
			} else {
				mHolder.performerView.setText("执行人:"
						+ ((TaskEx) mTasks.get(position)).getPerformer().getUsername());
			}
		}
		
		mHolder.expiryView.setText(DateUtil.timestampToMDay(curTask
				.getStartDate()) + " ~ "+ DateUtil.timestampToMDay(curTask.getEndDate()));
		mHolder.createdDateView.setText(DateUtil.timestampToMDHMDate(curTask
				.getCreatedDate()));
		mHolder.statusIcon.setBackgroundResource(getStatusIcon(curTask
				.getStatus()));

		// A value of 0 hides the update marker and any other value shows it; setting visibility in
		// both branches keeps a recycled row from showing the previous task's state.
		if (curTask.getUpdateStatus() == 0) {
			mHolder.updateStatus.setVisibility(View.GONE);
		} else {
			mHolder.updateStatus.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	public void setShowType(int type)
	{
		this.showType = type;
	}
	
	public void setCurUser(User user)
	{
		this.curUser = user;
	}

	static class TaskViewHolder {
		TextView nameView;
		TextView createdDateView;
		TextView expiryView;
		TextView performerView;
		View statusIcon;
		ImageView updateStatus = null;
	}
}

/*
 * Shows each User in mMembers as a row with its name and mobile number, reusing the
 * assign_excutor_listitem layout with its icon and member logo hidden. setData swaps the list and
 * redraws it.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.List;

public class SelectMemberAdapter extends BaseAdapter {

	private List mMembers = null;
	private LayoutInflater mInflater = null;

	public SelectMemberAdapter(Context c) {
		mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return mMembers == null ? 0 : mMembers.size();
	}

	@Override
	public Object getItem(int arg0) {
		// A null list gives null items and zero rows.
		return mMembers == null ? null : mMembers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return mMembers == null ? 0 : arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder;

		if (convertView == null) {
			// Inflating with a null parent leaves the row without layout params from the list.
			convertView = mInflater.inflate(R.layout.assign_excutor_listitem,
					null);
			holder = new ViewHolder(this);
			// These are hidden once per inflated row, and recycled rows keep them hidden.
			convertView.findViewById(R.id.memberIcon).setVisibility(View.GONE);
			convertView.findViewById(R.id.isMemberLogo).setVisibility(
					View.GONE);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phoneNum = (TextView) convertView
					.findViewById(R.id.phone_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every element must be a User, or this cast throws.
		User member = (User) mMembers.get(position);
		holder.name.setText(member.getUsername());
		holder.phoneNum.setText(member.getMobile());

		return convertView;
	}

	public void setData(List data) {
		mMembers = data;
		// This makes the list ask for its count and rows again; passing null shows an empty list.
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		final SelectMemberAdapter adapter;
		TextView name;
		TextView phoneNum;

		ViewHolder(SelectMemberAdapter adapter) {
			this.adapter = adapter;
		}
	}
}

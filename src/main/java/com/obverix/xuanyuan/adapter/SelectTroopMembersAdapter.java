/*
 * Presents teams as expandable groups with their members as children, and lets the user tick a
 * whole team to select all of its members at once. The checked flags live on the
 * TroopTeamMembersEntity and ContactInfo objects passed to setData, so the adapter keeps no
 * selection state of its own. A click on a header checkbox flips the team flag, copies it to each
 * member and redraws. getCheckedItem later walks the same objects to collect the checked members.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.entity.ContactInfo;
import com.obverix.xuanyuan.rest.entity.TroopTeamMembersEntity;

import java.util.ArrayList;

public class SelectTroopMembersAdapter extends BaseExpandableListAdapter {
	/**
	 * Untyped list of TroopTeamMembersEntity; while it is null every count is zero.
	 */
	private ArrayList data = null;
	private LayoutInflater mInflater = null;
	private XuanyuanApplication app = null;

	public SelectTroopMembersAdapter(Context context, XuanyuanApplication app) {
		mInflater = LayoutInflater.from(context);
		this.app = app;
	};

	public void setData(ArrayList data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Walks teams in list order and members in team order, so the result keeps display order; a
	 * member object that appears in two teams is added twice. Expects setData to have supplied a
	 * non-null list, because data is iterated without a check.
	 */
	public ArrayList getCheckedItem() {
		ArrayList items = new ArrayList();
		ArrayList group = data;
		TroopTeamMembersEntity entity = null;
		for (int i = 0; i < group.size(); i++) {
			entity = (TroopTeamMembersEntity) group.get(i);

			ArrayList children = entity.getTeamMembers();
			if (children != null) {
				ContactInfo member = null;
				for (int j = 0; j < children.size(); j++) {
					member = (ContactInfo) children.get(j);

					if (member.isChecked()) {
						items.add(member);
					}
				}
			}
		}
		return items;
	}

	@Override
	public ContactInfo getChild(int groupPosition, int childPosition) {
		ContactInfo info = null;
		if (data != null) {
			TroopTeamMembersEntity team = getGroup(groupPosition);
			if (team != null) {
				ArrayList children = team.getTeamMembers();
				if (children != null) {
					info = (ContactInfo) children.get(childPosition);
				}
			}
		}
		return info;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Uses the child position as the id, or 0 when there is no data, team or member list.
		return data == null ? 0 : (getGroup(groupPosition) == null ? 0
				: (getGroup(groupPosition).getTeamMembers() == null) ? 0
						: childPosition);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		SelectTroopChildViewHolder viewHolder = null;
		if (view == null) {
			// The child checkbox container is hidden right after inflating, so members show no
			// toggle of their own and selection goes through the team header.
			view = mInflater.inflate(R.layout.store_store_member_child, null);
			viewHolder = new SelectTroopChildViewHolder(this);
			view.findViewById(R.id.checkbox_layout).setVisibility(View.GONE);
			viewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.store_member_check);
			viewHolder.memberIcon = (SmartImageView) view
					.findViewById(R.id.store_member_icon);
			viewHolder.memberName = (TextView) view
					.findViewById(R.id.store_member_name);
			viewHolder.memberPhone = (TextView) view
					.findViewById(R.id.store_member_phone);
			viewHolder.memberStatus = (TextView) view
					.findViewById(R.id.contact_status);
			viewHolder.memberRole = (ImageView) view
					.findViewById(R.id.store_member_role);
			viewHolder.divider = view.findViewById(R.id.item_divider);
			viewHolder.fullDivider = view.findViewById(R.id.item_full_divider);
			viewHolder.headDivider = view
					.findViewById(R.id.item_head_divider);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SelectTroopChildViewHolder) view.getTag();
		}

		viewHolder.checkBox.setTag(childPosition);
		updateChildView(getChild(groupPosition, childPosition), viewHolder);

		// With three members, position 0 shows the head divider and the short divider, position 1
		// only the short divider, and position 2 the full-width divider; a team with a single
		// member gets both the head and the full divider.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.fullDivider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.fullDivider.setVisibility(View.GONE);
		}

		if (childPosition == 0) {
			viewHolder.headDivider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.headDivider.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives the member list size, or 0 when there is no data, team or member list, so a team
		// without members shows as an empty group.
		return data == null ? 0 : (getGroup(groupPosition) == null ? 0
				: (getGroup(groupPosition).getTeamMembers() == null) ? 0 : getGroup(
						groupPosition).getTeamMembers().size());
	}

	@Override
	public TroopTeamMembersEntity getGroup(int groupPosition) {
		return data == null ? null : (TroopTeamMembersEntity) data
				.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return data == null ? 0 : groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SelectTroopGroupViewHolder viewHolder = null;
		View view = convertView;

		if (view == null) {
			view = mInflater.inflate(R.layout.store_store_member_group, null);
			viewHolder = new SelectTroopGroupViewHolder(this);
			viewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.store_member_check);
			// Attached once at inflation; the team it acts on comes from the checkbox tag, which
			// is rewritten on each bind so a recycled header toggles the team it currently shows.
			viewHolder.checkBox.setOnClickListener(groupClickListener);
			viewHolder.icon = (ImageView) view
					.findViewById(R.id.store_member_group_icon);
			viewHolder.teamName = (TextView) view
					.findViewById(R.id.store_member_group_name);
			viewHolder.status = (ImageView) view
					.findViewById(R.id.store_member_group_status);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SelectTroopGroupViewHolder) view.getTag();
		}

		TroopTeamMembersEntity team = getGroup(groupPosition);
		viewHolder.checkBox.setTag(team);

		updateGroupView(team, viewHolder, isExpanded);

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * member must be non-null. Every field is set on every bind because the holder may still show
	 * a member bound earlier.
	 */
	private void updateChildView(ContactInfo member,
			SelectTroopChildViewHolder holder) {
		holder.memberName.setText(member.getNickName());
		holder.memberPhone.setText(member.getPhoneNum());
		// The thumbnail URL is stored under biz_icon_tag and also passed to setImageUrl, whose
		// second argument is the drawable shown if loading fails.
		holder.memberIcon.setTag(R.id.biz_icon_tag, BucketHelper
				.getInstance(app).getHeadThumbnailUrl(
						member.getIconUrl()));
		holder.memberIcon.setImageUrl(
				BucketHelper.getInstance(app).getHeadThumbnailUrl(
						member.getIconUrl()),
				Integer.valueOf(R.drawable.emoji_unknow));
		holder.checkBox.setChecked(member.isChecked());
		if (member.getStatus()) {
			holder.memberStatus
					.setBackgroundResource(R.drawable.corner_ffe19082);
			holder.memberStatus.setText("已激活");
		} else {
			holder.memberStatus
					.setBackgroundResource(R.drawable.corner_ffacacac);
			holder.memberStatus.setText("未激活");
		}

		// Role 0 shows icon_owner, 1 shows icon_manager and 2 hides the icon; any other value
		// leaves the visibility and image the recycled view already had.
		switch (member.getRole()) {
		case 0:
			holder.memberRole.setVisibility(View.VISIBLE);
			holder.memberRole.setImageResource(R.drawable.icon_owner);
			break;
		case 1:
			holder.memberRole.setVisibility(View.VISIBLE);
			holder.memberRole
					.setImageResource(R.drawable.icon_manager);
			break;
		case 2:
			holder.memberRole.setVisibility(View.GONE);
			break;
		}
	}

	private void updateGroupView(
			TroopTeamMembersEntity team,
			SelectTroopGroupViewHolder holder, boolean isExpanded) {
		// icon_group is set first, so every type other than 0 (which switches to icon_dept) ends
		// up with the group icon, even on a recycled header.
		holder.icon.setImageResource(R.drawable.icon_group);
		switch (team.getType()) {
		case 0:
			holder.icon.setImageResource(R.drawable.icon_dept);
			break;
		}

		if (isExpanded) {
			holder.status.setImageResource(R.drawable.arrow_unfold);
		} else {
			holder.status.setImageResource(R.drawable.arrow_fold);
		}

		holder.checkBox.setChecked(team.isChecked());
		holder.teamName.setText(team.getTeamName());
	}
	
	// Toggles a whole team and applies the new state to all of its members
	private View.OnClickListener groupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the team set in getGroupView; any other tag, including null, skips the
			// toggle but still triggers the redraw.
			Object obj = v.getTag();
			Log.d("SelectTroopMemberAdapter", "onClick--->obj = " + obj);
			if (obj instanceof TroopTeamMembersEntity) {
				TroopTeamMembersEntity group = (TroopTeamMembersEntity) obj;
				group.setChecked(!group.isChecked());
				ArrayList children = group.getTeamMembers();
				if(children != null) {
					ContactInfo member = null;
					for(int i = 0; i < children.size(); i ++) {
						member = (ContactInfo) children.get(i);
						// Members take the team's new flag instead of each being flipped, so a
						// team with mixed selections becomes all checked or all unchecked.
						member.setChecked(group.isChecked());
					}
				}
			}
			// The redraw rebinds headers and member rows so their checkboxes show the flags just
			// changed.
			notifyDataSetChanged();
		}
	};
}

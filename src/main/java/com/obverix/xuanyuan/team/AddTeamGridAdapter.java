/*
 * Fills a team-editing grid from a list of Member objects, choosing each cell's look from its
 * position. Position 0 is the leader slot, and while editing is on the last two positions become
 * the add-member and remove-member tiles; all other positions show a member's avatar and name.
 * Three flags set from outside (editing, delete mode, leader editing) drive the corner icon and
 * the tiles. They take effect on the next getView, for example after notifyDataSetChanged.
 */
package com.obverix.xuanyuan.team;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.List;

public class AddTeamGridAdapter extends BaseAdapter {
	private boolean isEditable = true;
	private boolean isDelete = false;
	private boolean isTeamLeaderEditable = false;
	LayoutInflater inflater;
	/**
	 * A raw list read by index and cast to Member; when editing is on, it must also hold entries
	 * at the last two positions for the add and remove tiles.
	 */
	List members;
	private XuanyuanApplication app = null;
	private Context context;

	public AddTeamGridAdapter(List members, Context context, XuanyuanApplication app) {
		inflater = LayoutInflater.from(context);
		this.app = app;
		this.members = members;
		this.context = context;
	}

	/**
	 * Returns the display width in pixels from the context's resources.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dm2 = dm.widthPixels;
		return dm2;
	}

	public final int getCount() {
		return members.size();
	}

	public final Object getItem(int position) {
		return members.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		AddTeamHolder holder;
		// A fresh cell is inflated and its views are cached in its tag; a recycled cell reuses the
		// cached holder.
		if (convertView == null) {
			holder = new AddTeamHolder();
			convertView = inflater.inflate(R.layout.adapter_grid_addteam_add_delete_member, null);
			holder.icon = (SmartImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.txt);
			holder.delIcon = (ImageView) convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		} else {
			holder = (AddTeamHolder) convertView.getTag();
		}
		// Reset first because a recycled cell may still show the leader's edit icon.
		holder.delIcon.setImageResource(R.drawable.dingy_icon_team_remove_icon);
		// Position 0 is tested first, so it is always the leader slot. With three entries and
		// editing on, the cells are leader, add and remove; with two entries, cell 1 is the remove
		// tile and no add tile appears.
		if (position == 0) {
			if (((Member) members.get(position)).getUser() != null ) {
				User u = ((Member) members.get(position)).getUser();
				// The avatar file name defaults to the user id plus ".jpg" (id 42 gives "42.jpg")
				// and is replaced by the user's avatar when one is set; BucketHelper maps it to a
				// thumbnail URL.
				String s = ((Member) members.get(position)).getUser().getId()+".jpg";
				if(u.getAvatar() != null){
					s = u.getAvatar();
				}
				// The URL is also kept under the avatar_icon tag; icon tiles clear that tag to
				// null, so a recycled cell carries no old URL.
				holder.icon.setTag(R.id.avatar_icon,
						BucketHelper.getInstance(app).getHeadThumbnailUrl(
								s));
			holder.icon.setImageUrl(
					BucketHelper.getInstance(app).getHeadThumbnailUrl(
							s), R.drawable.avatar_default);
			holder.name.setText(((Member) members.get(position)).getUser()
					.getUsername());
			holder.delIcon.setVisibility(View.VISIBLE);
			// When leader editing is on, the leader cell shows the remove icon; otherwise it shows
			// the edit icon.
			if(isTeamLeaderEditable == true){
				holder.delIcon.setImageResource(R.drawable.dingy_icon_team_remove_icon);
			}else{
				holder.delIcon.setImageResource(R.drawable.dingy_icon_team_edit);
			}
			} else {
				holder.delIcon.setVisibility(View.GONE);
				holder.icon.setImageResource(R.drawable.dingy_icon_add_contact);
				holder.icon.setTag(R.id.avatar_icon,null);
				holder.icon.setImageUrl(null,
						R.drawable.dingy_icon_add_contact);
				holder.name.setText("设置队长");
			}

		} else if (position == members.size() - 2) {
			// With editing off, this position is an ordinary member cell, and its corner icon
			// follows isDelete like the others.
			if (isEditable == true) {
				holder.icon.setImageResource(R.drawable.dingy_icon_addmoreteammates);
				holder.icon.setTag(R.id.avatar_icon,null);
				holder.icon.setImageUrl(null,
				R.drawable.dingy_icon_addmoreteammates);
				holder.name.setText("添加成员");
				holder.delIcon.setVisibility(View.GONE);
			} else {
				User u = ((Member) members.get(position)).getUser();
				String s = ((Member) members.get(position)).getUser().getId()+".jpg";
				if(u.getAvatar() != null){
					s = u.getAvatar();
				}
				holder.icon.setTag(R.id.avatar_icon,
						BucketHelper.getInstance(app).getHeadThumbnailUrl(
								s));
				holder.icon.setImageUrl(
					BucketHelper.getInstance(app).getHeadThumbnailUrl(
							s), R.drawable.avatar_default);
				holder.name.setText(((Member) members.get(position)).getUser()
					.getUsername());
				if (isDelete == true) {
					holder.delIcon.setVisibility(View.VISIBLE);
					
				} else {
					holder.delIcon.setVisibility(View.GONE);
				}
			}
		} else if (position == members.size() - 1) {
			if (isEditable == true) {
				holder.icon.setImageResource(R.drawable.dingy_icon_removeteammates);
				holder.icon.setTag(R.id.avatar_icon,null);
				holder.icon.setImageUrl(null,
				R.drawable.dingy_icon_removeteammates);
				holder.name.setText("删除成员");
				holder.delIcon.setVisibility(View.GONE);
			} else {
				User u = ((Member) members.get(position)).getUser();
				String s = ((Member) members.get(position)).getUser().getId()+".jpg";
				if(u.getAvatar() != null){
					s = u.getAvatar();
				}
				holder.icon.setTag(R.id.avatar_icon,
						BucketHelper.getInstance(app).getHeadThumbnailUrl(
								s));
			holder.icon.setImageUrl(
					BucketHelper.getInstance(app).getHeadThumbnailUrl(
							s), R.drawable.avatar_default);
			holder.name.setText(((Member) members.get(position)).getUser()
					.getUsername());
			if (isDelete == true) {
				holder.delIcon.setVisibility(View.VISIBLE);
				
			} else {
				holder.delIcon.setVisibility(View.GONE);
			}
			}
		} else {
			if (((Member) members.get(position)).getUser() != null ) {
				User u = ((Member) members.get(position)).getUser();
				String s = ((Member) members.get(position)).getUser().getId()+".jpg";
				if(u.getAvatar() != null){
					s = u.getAvatar();
				}
				holder.icon.setTag(R.id.avatar_icon,
						BucketHelper.getInstance(app).getHeadThumbnailUrl(
								s));
			holder.icon.setImageUrl(
					BucketHelper.getInstance(app).getHeadThumbnailUrl(
							s), R.drawable.avatar_default);
			}
			holder.name.setText(((Member) members.get(position)).getUser()
					.getUsername());
			if (isDelete == true) {
				holder.delIcon.setVisibility(View.VISIBLE);
				
			} else {
				holder.delIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean isTeamLeaderEditable() {
		return isTeamLeaderEditable;
	}

	public void setTeamLeaderEditable(boolean isTeamLeaderEditable) {
		this.isTeamLeaderEditable = isTeamLeaderEditable;
	}
	
	
}

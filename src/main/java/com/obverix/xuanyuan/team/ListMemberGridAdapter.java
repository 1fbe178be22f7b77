/*
 * Shows up to four team members as avatar thumbnails in a grid. The constructor trims the incoming
 * list once. Each getView binds a recycled or newly inflated cell to the member at that position
 * through a ViewHolder kept in the view tag.
 */
package com.obverix.xuanyuan.team;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 队员列表适配器
 */
public class ListMemberGridAdapter extends BaseAdapter {

	// 设置最大队员数
	private static final int MAX_MEMBER = 4;
	List members = new ArrayList();
	LayoutInflater inflater;
	private XuanyuanApplication app = null;
	private Context context;

	public ListMemberGridAdapter(List members, Context context, XuanyuanApplication app) {
		this.app = app;
		inflater = LayoutInflater.from(context);
		// Six members give a new list of the first four; four or fewer keep the caller's list
		// itself, so later changes to it show through.
		if (members.size() > MAX_MEMBER) {
			for (int i = 0; i < MAX_MEMBER; i++) {
				this.members.add(members.get(i));
			}
		} else {
			this.members = members;
		}
		this.context = context;

	}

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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_grid_member, null);
			holder.icon = (SmartImageView) convertView.findViewById(R.id.member_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The team id is copied into the holder on every bind, replacing the value from the cell's
		// previous member.
		holder.teamId = ((Member) members.get(position)).getTeamid();
		if (((Member) members.get(position)).getUser() != null) {
			User u = ((Member) members.get(position)).getUser();
			// The user id plus ".jpg" is replaced by the avatar when one is set, then turned into
			// a thumbnail URL. That URL is both tagged on the icon and loaded with the default
			// avatar as placeholder.
			String s = ((Member) members.get(position)).getUser().getId() + ".jpg";
			if (u.getAvatar() != null) {
				s = u.getAvatar();
			}
			holder.icon.setTag(R.id.avatar_icon, BucketHelper.getInstance(app).getHeadThumbnailUrl(s));
			holder.icon.setImageUrl(BucketHelper.getInstance(app).getHeadThumbnailUrl(s), R.drawable.avatar_default);
		}
		return convertView;
	}

	public class ViewHolder {
		SmartImageView icon;
		int teamId = 0;
	}
}

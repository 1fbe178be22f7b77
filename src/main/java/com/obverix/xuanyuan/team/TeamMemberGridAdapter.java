/*
 * Grid adapter that draws each element of a List of Member as an avatar image with the user's name
 * underneath. Cells are recycled through a Holder kept in the view's tag, so each cell is inflated
 * and looked up only once. The avatar URL comes from the application's bucket helper. Every
 * element must be a Member with a non-null user, or getView fails.
 */
package com.obverix.xuanyuan.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.List;

public class TeamMemberGridAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List members;

	private XuanyuanApplication app;

	private Context context;

	public TeamMemberGridAdapter(List members, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.members = members;
		this.context = context;
		// Casting the application context requires the running Application to be a
		// XuanyuanApplication; any other type throws ClassCastException here.
		this.app = (XuanyuanApplication) context.getApplicationContext();
	}

	/**
	 * Screen width in pixels, read from the context's display metrics.
	 */
	public static int getScreenWidth(Context paramContext) {
		return paramContext.getResources().getDisplayMetrics().widthPixels;
	}

	public final int getCount() {
		return this.members.size();
	}

	public final Object getItem(int paramInt) {
		return this.members.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		// The id is simply the position, so ids are not stable when the list changes.
		return paramInt;
	}

	public View getView(final int paramInt, View contentView, ViewGroup arg2) {
		Holder holder;
		// A null contentView means the grid has nothing to recycle, so a cell is inflated and its
		// child lookups are stored in a Holder.
		if (contentView == null) {
			holder = new Holder();
			contentView = inflater.inflate(R.layout.team_member_item, null);
			holder.icon = (SmartImageView) contentView
					.findViewById(R.id.icon);
			holder.name = (TextView) contentView.findViewById(R.id.name);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}

		User user = ((Member) this.members.get(paramInt)).getUser();
		
		// 没有头像时按用户id拼出默认头像文件名
		String avatar = ((Member) this.members.get(paramInt)).getUser().getId()
				+ ".jpg";
		// The id-based file name is kept only when the user has no avatar set; for example, a user
		// with id 42 and a null avatar gets "42.jpg".
		if (user.getAvatar() != null) {
			avatar = user.getAvatar();
		}
		// Stores the resolved URL on the image view under the tag_iamge_url key, next to loading
		// it.
		holder.icon.setTag(R.string.tag_iamge_url,
				app.getBucketHelper().getHeadThumbnailUrl(avatar));

		// profile_default_battle is the fallback drawable that SmartImageView shows for this URL.
		holder.icon
				.setImageUrl(
						app.getBucketHelper().getHeadThumbnailUrl(avatar), R.drawable.profile_default_battle);
		holder.name.setText(((Member) this.members.get(paramInt)).getUser()
				.getUsername());
		return contentView;
	}
}

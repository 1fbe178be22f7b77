/*
 * Shows member avatars in a grid, capped at five members. The constructor trims the list once, and
 * getCount, getItem and getView all read the trimmed copy. With more than five members, later
 * changes to the caller's list are not seen. With five or fewer, the caller's list is held by
 * reference.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.rest.entity.Member;
import com.obverix.xuanyuan.rest.entity.User;

import java.util.ArrayList;
import java.util.List;

public class MemberGridAdapter extends BaseAdapter{
	LayoutInflater inflater;
	List members;
	private Context context;
	private int mLineNum=5;
	
	private XuanyuanApplication app;
	
	public MemberGridAdapter(List members,Context context){
		this.inflater=LayoutInflater.from(context);
		// show at most the first five members
		if(members.size()>5){
			// Builds a new list from positions 0 to 4 only, so a list of 8 members gives a grid of
			// exactly 5.
			this.members=new ArrayList();
			for(int i=0;i<5;i++){
				this.members.add((Member)members.get(i));
			}
		}else{
			this.members=members;
		}
		this.context = context;
		
		app = (XuanyuanApplication) context.getApplicationContext();
		
	}
	
	/**
	 * Returns the width in pixels of the display that the context's resources describe.
	 */
	public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	@Override
	public final int getCount() {
		return members.size();
	}
	@Override
	public final Object getItem(int position) {
		return members.get(position);
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder;
	    if (convertView == null) {
	        mHolder = new ViewHolder();
	        convertView = inflater.inflate(R.layout.group_create_members,null);

	        mHolder.icon = (SmartImageView) convertView.findViewById(R.id.avatar);
	        convertView.setTag(mHolder);

	    } else {
	    	mHolder = (ViewHolder) convertView.getTag();
	    }
	    
	    User userEntity = ((Member)members.get(position)).getUser();
	    // The default key is the user id plus .jpg, replaced by the user's avatar field when that
	    // is not null.
	    String avatarKey = ((Member)members.get(position)).getUser().getId() + ".jpg";// AVATAR default
	    
	    if (userEntity.getAvatar() != null) {
	    	avatarKey = userEntity.getAvatar();
		}
	    
	    // The thumbnail URL is kept in the tag under R.id.avatar_url and then loaded with
	    // user_default as the placeholder.
	    mHolder.icon.setTag(R.id.avatar_url, app.getBucketHelper().getHeadThumbnailUrl(avatarKey));
	    mHolder.icon.setImageUrl(app.getBucketHelper().getHeadThumbnailUrl(avatarKey),R.drawable.user_default);
		return convertView;
	}
	
	class ViewHolder {
		SmartImageView icon;
	}
}

/*
 * Draws task performer entries in a grid from a list shared with the calling screen. Every
 * position except the last shows the performer's avatar thumbnail, name, optional delete icon and
 * unread badge, while the last position is always drawn as the "add" cell regardless of its
 * contents. Row views are recycled, with their child views cached in a holder kept in the view
 * tag. The isDelete flag decides whether delete icons show, and the caller must call
 * notifyDataSetChanged after changing the list or flags.
 */
package com.obverix.xuanyuan.activity.task;

import android.content.Context;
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
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.rest.entity.task.TaskPerformerEntity;

import java.util.List;

public class TaskPerformerGridAdapter extends BaseAdapter {
    /**
     * A raw List; getItem casts each element to TaskPerformerEntity, so the list must hold only
     * those.
     */
    List members;
    private boolean isEditable = true;
    private boolean isDelete = false;
    private boolean isTeamLeaderEditable = false;

    private XuanyuanApplication app = null;
    LayoutInflater inflater;

    public TaskPerformerGridAdapter(List members, Context context, XuanyuanApplication app) {
        inflater = LayoutInflater.from(context);
        this.app = app;
        this.members = members;
    }

    public final int getCount() {
        return members.size();
    }

    public final TaskPerformerEntity getItem(int position) {
        return (TaskPerformerEntity) members.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        AddTeamHolder holder = null;
        // A new view is inflated only when none is recycled; otherwise the holder stored in its
        // tag is reused, avoiding repeated findViewById calls.
        if (view == null) {
            holder = new AddTeamHolder();
            view = inflater.inflate(R.layout.item_task_add_team, null);
            holder.icon = (SmartImageView) view.findViewById(R.id.team_icon);
            holder.name = (TextView) view.findViewById(R.id.team_name);
            holder.delIcon = (ImageView) view.findViewById(R.id.delete_icon);
            
            // Task performer badge
            holder.badge = view.findViewById(R.id.task_icon_badge);
            view.setTag(holder);
        } else {
            holder = (AddTeamHolder) view.getTag();
        }
        if (index == getCount() - 1) {//添加其他成员按钮
            // Clears any avatar URI left on a recycled view that previously showed a performer.
            holder.icon.setTag(R.id.avatar_uri, null);
            holder.icon.setImageUrl(null, R.drawable.icon_add_team);
            holder.name.setText("添加");
            holder.badge.setVisibility(View.GONE);
        } else {
            TaskPerformerEntity performerHolder = getItem(index);
            User performer = null;
            if(performerHolder != null) {
            	performer = performerHolder.getPerformer();
            }
 
            holder.delIcon.setImageResource(R.drawable.icon_delete);
            if (performer != null) {

				// Without an avatar the file name falls back to the user id plus ".jpg", so user
				// id 42 gives "42.jpg", which BucketHelper turns into a thumbnail URL.
				String attachName = performer.getId() + ".jpg";
				if (performer.getAvatar() != null) {
					attachName = performer.getAvatar();
				}
				// The URL is also stored in the avatar_uri tag, and the small default head is
				// shown while the image loads.
				holder.icon.setTag(R.id.avatar_uri, BucketHelper
						.getInstance(app).getHeadThumbnailUrl(attachName));
				holder.icon.setImageUrl(
						BucketHelper.getInstance(app).getHeadThumbnailUrl(
								attachName), R.drawable.icon_default_head_small);
            }

            // An entry with no user shows an empty name instead of failing.
            holder.name.setText(performer != null ? performer.getUsername() : "");
            if (isDelete) {
                holder.delIcon.setVisibility(View.VISIBLE);
            } else {
                holder.delIcon.setVisibility(View.GONE);
            }
            
			// Set explicitly in both branches, because a recycled view may still show the previous
			// entry's badge.
			if(performerHolder.isShowBadge()) {
				holder.badge.setVisibility(View.VISIBLE);
			} else {
				holder.badge.setVisibility(View.GONE);
			}
        }

        return view;
    }

    public boolean isTeamLeaderEditable() {
        return isTeamLeaderEditable;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setTeamLeaderEditable(boolean isTeamLeaderEditable) {
        this.isTeamLeaderEditable = isTeamLeaderEditable;
    }

    /**
     * Screen width in pixels, read from the context's display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

/*
 * Binds a list of PhotoInfo entries to grid cells, each showing an image and a delete badge. While
 * editable, the last two list entries are rendered as two add buttons instead of photos, so the
 * list needs two trailing entries for them; with editing off, those entries render like any other
 * photo. A photo cell shows the entry's local drawable when it has one and otherwise loads a
 * thumbnail URL from BucketHelper. setIsDelete controls whether photo cells show their delete
 * badge.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.entity.PhotoInfo;

import java.util.List;

public class AddPhotoGridAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List members;

    private boolean isEditable = true;
    private boolean isDelete = false;

    private FrameLayout.LayoutParams params = null;

    private LinearLayout.LayoutParams framParams = null;

    private XuanyuanApplication app = null;

    /**
     * The list is kept by reference, not copied, so later changes to it show up after
     * notifyDataSetChanged; itemWidth only sizes the two stored layout params.
     */
    public AddPhotoGridAdapter(List list, Context context, int itemWidth, XuanyuanApplication app) {
        this.app = app;
        this.inflater = LayoutInflater.from(context);
        this.members = list;
        this.params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        this.framParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public final int getCount() {
        return this.members.size();
    }

    /**
     * Elements are cast to PhotoInfo, so any other element type throws ClassCastException; the
     * indexes include the two trailing add-button entries.
     */
    public final PhotoInfo getItem(int index) {
        return (PhotoInfo) this.members.get(index);
    }

    public final long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        AddTeamHolder viewer;
        final PhotoInfo bean = getItem(position);
        // Cells are recycled: a new view is inflated only when none is passed in, and its holder
        // is kept in the view's tag for reuse.
        if (convertView == null) {
            viewer = new AddTeamHolder();
            convertView = inflater.inflate(R.layout.imagegridview_item, null);

            viewer.icon = (SmartImageView) convertView.findViewById(R.id.task_icon);
            viewer.delIcon = (ImageView) convertView.findViewById(R.id.addTaskDel);
            convertView.setTag(viewer);
        } else {
            viewer = (AddTeamHolder) convertView.getTag();
        }
        // Everything below is set on every bind, since a recycled view may still carry the state
        // of a different position.
        viewer.delIcon.setImageResource(R.drawable.btn_addtask_del);
        viewer.photoInfo = bean;
        // While editable, the last two cells show the add buttons instead of photos
        if (position == this.members.size() - 2) {
            // For example, with five entries and editing on, positions 0 to 2 show photos, 3 shows
            // btn_add_bg2 and 4 shows btn_add_bg; with a single entry, size minus 2 is -1, so
            // position 0 takes the size-minus-1 branch and shows btn_add_bg.
            if (this.isEditable) {
                viewer.icon.setBackgroundResource(R.drawable.btn_add_bg2);
                viewer.icon.setImageResource(R.drawable.btn_add_bg2);
                viewer.icon.setImageUrl(null);
                viewer.delIcon.setVisibility(View.GONE);

            } else {
                if (bean.getDrawable() != null) {
                    viewer.icon.setImage(null);
                    viewer.icon.setImageDrawable(bean.getDrawable());
                } else {
                    // The thumbnail URL is also stored under tag_second, and default_image is
                    // passed to setImageUrl as the fallback shown if loading fails.
                    viewer.icon.setTag(R.id.tag_second, BucketHelper.getInstance(this.app)
                            .getTaskPicThumbnailUrl(bean.getUrl()));
                    viewer.icon.setImageUrl(
                            BucketHelper.getInstance(this.app).getTaskPicThumbnailUrl(bean.getUrl()),
                            R.drawable.default_image);
                }
                if (this.isDelete) {
                    viewer.delIcon.setVisibility(View.VISIBLE);
                } else {
                    viewer.delIcon.setVisibility(View.GONE);
                }
            }
        } else if (position == this.members.size() - 1) {
            if (this.isEditable) {
                viewer.icon.setBackgroundResource(R.drawable.btn_add_bg);
                viewer.icon.setImageResource(R.drawable.btn_add_bg);
                viewer.icon.setImageUrl(null);
                viewer.delIcon.setVisibility(View.GONE);

            } else {
                if (bean.getDrawable() != null) {
                    viewer.icon.setImage(null);
                    viewer.icon.setImageDrawable(bean.getDrawable());
                } else {
                    viewer.icon.setTag(R.id.tag_second, BucketHelper.getInstance(this.app)
                            .getTaskPicThumbnailUrl(bean.getUrl()));
                    viewer.icon.setImageUrl(
                            BucketHelper.getInstance(this.app).getTaskPicThumbnailUrl(bean.getUrl()),
                            R.drawable.default_image);
                }
                if (this.isDelete) {
                    viewer.delIcon.setVisibility(View.VISIBLE);
                } else {
                    viewer.delIcon.setVisibility(View.GONE);
                }
            }

        } else {
            // Clears an add-button background that a recycled view may still have.
            viewer.icon.setBackgroundResource(0);
            if (bean.getDrawable() != null) {
                viewer.icon.setImage(null);
                viewer.icon.setImageDrawable(bean.getDrawable());
            } else {
                viewer.icon.setTag(R.id.tag_second, BucketHelper.getInstance(this.app)
                        .getTaskPicThumbnailUrl(bean.getUrl()));
                viewer.icon.setImageUrl(
                        BucketHelper.getInstance(this.app).getTaskPicThumbnailUrl(bean.getUrl()),
                        R.drawable.default_image);
            }
            if (this.isDelete) {
                viewer.delIcon.setVisibility(View.VISIBLE);
            } else {
                viewer.delIcon.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Neither setter redraws the grid; call notifyDataSetChanged afterwards for visible cells to
     * change.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

}

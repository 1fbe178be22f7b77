/*
 * Adapter for a grid of square photo thumbnails. getView reuses the recycled SmartImageView when
 * there is one, or makes a size×size FIT_XY one. Each call then points it at the thumbnail URL
 * from the application's BucketHelper, with no_pic as the fallback.
 */
package com.obverix.xuanyuan.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;

/**
 * Thumbnails of a comment's photos for a GridView: one square 60dp cell per photo key, loaded from
 * the task picture thumbnail URL.
 */
public class CommentImageGridAdapter extends BaseAdapter {

	private final String[] photos;
	private final Activity mContext;
	private final int size;
	private final XuanyuanApplication app;

	public CommentImageGridAdapter(String[] photos, Activity context, float density, XuanyuanApplication app) {
		this.photos = photos;
		this.mContext = context;
		// The cell is 60dp converted to pixels, e.g. 120px at density 2.0.
		this.size = (int) (60 * density);
		this.app = app;
	}

	@Override
	public int getCount() {
		return photos.length;
	}

	@Override
	public Object getItem(int position) {
		return photos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views come from this adapter, which returns only SmartImageView, so the cast
		// holds.
		SmartImageView image = (SmartImageView) convertView;
		if (image == null) {
			image = new SmartImageView(mContext);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ScaleType.FIT_XY);
		}
		// The URL is set on every call, including reuse, so a recycled cell never keeps the
		// previous photo.
		image.setImageUrl(app.getBucketHelper().getTaskPicThumbnailUrl(photos[position]), R.drawable.no_pic);
		return image;
	}
}

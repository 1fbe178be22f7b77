/*
 * Turns an array of drawable resource ids into grid cells, one image per cell. getView inflates a
 * cell only when no recycled view is given and caches its image view in a ViewHolder tag. It then
 * sets the drawable and makes the image a square one eighth of the screen width.
 */
package com.obverix.xuanyuan.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obverix.xuanyuan.R;

public class GridAppAdapter extends BaseAdapter {
	private int[] mFaceImage;
	LayoutInflater inflater;

	/**
	 * Cells assumed across the screen width; each icon side is the width divided by this.
	 */
	private int mLineNum = 8;

	private Context context;

	public GridAppAdapter(Context mContext, int[] faceImages) {
		this.inflater = LayoutInflater.from(mContext);
		context = mContext;
		mFaceImage = faceImages;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public final int getCount() {
		return mFaceImage.length;
	}

	public final Object getItem(int position) {
		// Returns the resource id boxed as an Integer.
		return mFaceImage[position];
	}

	public final long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_btn, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.faceimage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mFaceImage.length > 0) {
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					mFaceImage[position]));
			// The cast requires faceimage's parent in row_btn to be a RelativeLayout.
			RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) holder.icon
					.getLayoutParams();
			// On a 1080-pixel-wide screen each side is 135 pixels; integer division drops any
			// remainder.
			lay.width = GridAppAdapter.getScreenWidth(context) / mLineNum;
			lay.height = GridAppAdapter.getScreenWidth(context) / mLineNum;
		}
		return convertView;
	}
}

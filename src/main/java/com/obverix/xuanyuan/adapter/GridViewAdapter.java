/*
 * Shows uploaded pictures in a grid as square images one third of the display width on a side.
 * Each image is loaded from the URL BucketHelper builds from the picture's bucket name and file
 * name. The list passed in goes to ArrayAdapter and is also kept in mGalleryModelList, from which
 * count and items are read.
 */
package com.obverix.xuanyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.loopj.android.image.SmartImageView;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.rest.entity.UploadPicInfo;

import java.util.List;

public class GridViewAdapter extends ArrayAdapter<UploadPicInfo> {
	private Context mContext;
	private List mGalleryModelList;
	/**
	 * Display width in pixels, measured only when a new cell is inflated; recycled cells reuse the
	 * last measured value.
	 */
	private int mWidth;
	private XuanyuanApplication app = null;

	public GridViewAdapter(Context context, int resourceId,
			List galleryModelList, XuanyuanApplication app) {
		super(context, resourceId, galleryModelList);
		mGalleryModelList = galleryModelList;
		mContext = context;
		this.app = app;
	}

	public int getCount() {
		return mGalleryModelList.size();
	}

	public UploadPicInfo getItem(int i) {
		return (UploadPicInfo) mGalleryModelList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The context must be an Activity, since the width comes from its window manager.
			mWidth = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.grid_item, parent, false);

			holder = new ViewHolder();
			holder.imageView = (SmartImageView) convertView.findViewById(R.id.grid_image_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// A 1080-pixel-wide display makes each image 360 by 360. The image's layout parameters
		// must be RelativeLayout ones for this cast to succeed.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams(); 
		layoutParams.width = mWidth / 3;
		layoutParams.height = mWidth/ 3; 
		UploadPicInfo uploadPicInfo = getItem(position);
		holder.imageView.setLayoutParams(layoutParams);
		
		// The same URL is tagged on the view and passed to setImageUrl.
		String urlString = BucketHelper.getInstance(app).getFullUrl(uploadPicInfo.getBucketName(), uploadPicInfo.getFileName());
		holder.imageView.setTag(R.id.tag_webimage_url, urlString);
		holder.imageView.setImageUrl(urlString);
		return  convertView;
	}
	
	/**
	 * 封装控件
	 *
	 */
	class ViewHolder{
		SmartImageView imageView;
	}
}

/*
 * Renders visit-plan rows from PlanStatusEntity items, showing the store's name, address, type,
 * region text, a type icon, a status overlay and an optional distance. Rows are reused through
 * convertView, but each view is looked up with findViewById on every call. setShouldShowDistance
 * turns the distance line on or off for all rows; the list has to be refreshed for the change to
 * show.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.PlanStatusEntity;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LocationUtil;

import java.util.List;

public class ManageVisitPlanAdapter extends ArrayAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Off by default, so distance stays hidden until the caller turns it on.
	 */
	private boolean isShouldShowDistance = false;

	public ManageVisitPlanAdapter(Context context, List mVisitPlans) {
		super(context, 0, mVisitPlans);
		mInflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PlanStatusEntity item = (PlanStatusEntity) getItem(position);
		if (convertView == null) {
			// Inflating with parent and false applies the parent's layout params but leaves
			// attaching the row to the list.
			convertView = mInflater.inflate(R.layout.manage_visitplan_list_item, parent, false);
		}

		TextView dsitanceText = (TextView) convertView.findViewById(R.id.manage_visitplan_item_tv_distance);
		// Both branches set visibility, so a recycled row never keeps the distance state of its
		// previous item.
		if (isShouldShowDistance) {
			dsitanceText.setVisibility(View.VISIBLE);
			dsitanceText.setText(LocationUtil.getLocationDistance(item.getStore().getDistance()));
		} else {
			dsitanceText.setVisibility(View.GONE);
		}

		TextView nameText = (TextView) convertView.findViewById(R.id.manage_visitplan_item_tv_name);
		nameText.setText(item.getStore().getName());

		TextView addressText = (TextView) convertView.findViewById(R.id.manage_visitplan_item_tv_address);
		addressText.setText(item.getStore().getAddress());
		
		TextView storeClassText = (TextView) convertView.findViewById(R.id.manage_visitplan_item_tv_storeclass);
		storeClassText.setText(item.getStore().getType());
		
		TextView storeRegionText = (TextView) convertView.findViewById(R.id.manage_visitplan_item_tv_storeregion);
		storeRegionText.setText(item.getStore().getSysname());
		
		ImageView statusImage = null;
		View statusImageRectange = convertView.findViewById(R.id.manage_visitplan_item_storestatus_iv_rectange);
		statusImage = (ImageView) convertView.findViewById(R.id.manage_visitplan_item_storestatus_iv_image);
		// Status 0 hides both overlay views, status 1 shows only the image, and status 2 shows the
		// rectangle and the image. Any other value leaves the views as a recycled row had them.
		switch (item.getStatus()) {
		case 0:
			statusImageRectange.setVisibility(View.GONE);
			statusImage.setVisibility(View.GONE);
			break;
		case 1:
			statusImageRectange.setVisibility(View.GONE);
			statusImage.setVisibility(View.VISIBLE);
			break;
		case 2:
			statusImageRectange.setVisibility(View.VISIBLE);
			statusImage.setVisibility(View.VISIBLE);
			break;
		}
		
		ImageView storeTypeImage = (ImageView) convertView.findViewById(R.id.manage_visitplan_item_iv_storetype);
		// The icon depends on both the store type and whether the store is activated.
		storeTypeImage.setImageResource(ImageUtils.getStoreTypeImageId(item.getStore().getType(),item.getStore().isActivated()));
		
		return convertView;
	}

	public void setShouldShowDistance(boolean is) {
		isShouldShowDistance = is;
	}
}

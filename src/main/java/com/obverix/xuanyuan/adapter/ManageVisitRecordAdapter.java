/*
 * Renders visit-record rows from Checkin items, showing the store's name, address, type and
 * region, the check-in time, a store type icon and two flags. Every call looks up its views again
 * on the reused or newly inflated row, so there is no holder state to keep in sync.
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
import com.obverix.xuanyuan.rest.entity.Checkin;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.ImageUtils;

import java.util.List;

public class ManageVisitRecordAdapter extends ArrayAdapter {

	private final LayoutInflater mInflater;

	public ManageVisitRecordAdapter(Context context, List mVisitRecords) {
		super(context, 0, mVisitRecords);
		mInflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Checkin item = (Checkin) getItem(position);
		if (convertView == null) {
			// Inflating with parent and false applies the parent's layout params while the list
			// adds the row itself.
			convertView = mInflater.inflate(R.layout.manage_visitrecord_list_item, parent, false);
		}

		TextView nameText = (TextView) convertView.findViewById(R.id.manage_visitrecord_item_tv_name);
		nameText.setText(item.getStore().getName());

		TextView addressText = (TextView) convertView.findViewById(R.id.manage_visitrecord_item_tv_address);
		addressText.setText(item.getStore().getAddress());
		
		TextView storeClassText = (TextView) convertView.findViewById(R.id.manage_visitrecord_item_tv_storeclass);
		storeClassText.setText(item.getStore().getType());
		
		TextView storeRegionText = (TextView) convertView.findViewById(R.id.manage_visitrecord_item_tv_storeregion);
		storeRegionText.setText(item.getStore().getSysname());
		
		TextView timeText = (TextView) convertView.findViewById(R.id.manage_visitrecord_item_tv_time);
		// created_date is first turned into a timestamp by DateUtil.getTimestamp and then
		// formatted for display by timestampToTime.
		timeText.setText(DateUtil.timestampToTime(DateUtil.getTimestamp(item.getCreated_date())));
		
		ImageView storeTypeImage = (ImageView) convertView.findViewById(R.id.manage_visitrecord_item_iv_storetype);
		storeTypeImage.setImageResource(ImageUtils.getStoreTypeImageId(item.getStore().getType(), item.getStore().isActivated()));
		
		ImageView statusFlag = (ImageView) convertView.findViewById(R.id.manage_visitrecord_item_iv_status);
		// Each flag is set to visible or gone on every call, so a reused row shows only the
		// current record's state.
		if(item.isStatus()){
			statusFlag.setVisibility(View.VISIBLE);
		}else{
			statusFlag.setVisibility(View.GONE);			
		}
		
		ImageView IsPlan = (ImageView) convertView.findViewById(R.id.manage_visitrecord_item_is_plan);
		if (item.isPlan()) {
			IsPlan.setVisibility(View.VISIBLE);
		}else{
			IsPlan.setVisibility(View.GONE);
		}
		return convertView;
	}

}

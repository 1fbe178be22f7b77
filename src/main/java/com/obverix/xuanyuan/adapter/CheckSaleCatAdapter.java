/*
 * Lists sale-check categories from a list supplied through setData. Each row shows the category's
 * name, an optional remark, the area it covers and a count of days against its cycle length. Until
 * setData gives a non-null list, the adapter reports no rows.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.CheckSaleCatEntity;
import com.obverix.xuanyuan.util.StringUtil;

import java.util.ArrayList;

public class CheckSaleCatAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList data;

	public CheckSaleCatAdapter(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return null != data ? data.size() : 0;
	}

	@Override
	public CheckSaleCatEntity getItem(int position) {
		return null != data ? (CheckSaleCatEntity) data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return null != data ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wingroup_item, null);
			holder = new ViewHolder();
			holder.catName =  (TextView) convertView.findViewById(R.id.sale_cat_name_textview);
			holder.catRemark = (TextView) convertView.findViewById(R.id.sale_remark);
			holder.catTime = (TextView) convertView.findViewById(R.id.sale_time_start);
			holder.catTimeLeft = (TextView) convertView.findViewById(R.id.sale_time_left);
			// The day counter is made visible once, when the row is inflated, and stays visible on
			// reuse.
			holder.catTimeLeft.setVisibility(View.VISIBLE);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CheckSaleCatEntity scEntity = getItem(position);
		holder.catName.setText(scEntity.getName());
		// The remark is hidden when empty and made visible again otherwise, since a recycled row
		// may have hidden it.
		if(StringUtil.isEmptyString(scEntity.getRemark())) {
			holder.catRemark.setVisibility(View.GONE);
		} else {
			holder.catRemark.setVisibility(View.VISIBLE);
			holder.catRemark.setText(scEntity.getRemark());
		}
		
		// The district is preferred, and an empty district falls back to the city.
		String distric = scEntity.getDistrict();
		if(StringUtil.isEmptyString(distric)) {
			distric = scEntity.getCity();
		}
		holder.catTime.setText("稽核区域：" + distric);
		
		// cycle rule to number of days
		int rule = 0;
		// Cycle rules 1, 2 and 3 mean 7, 15 and 30 days; any other value leaves 0.
		switch(scEntity.getCycle_rule()){
		  case 1:
			  rule = 7;
			  break;
		  case 2:
			  rule = 15;
			  break;
		  case 3:
			  rule = 30;
			  break;
		}
		
		// Shows days over cycle length: days 4 with rule 2 gives "4/15", and an unmapped rule
		// gives "4/0".
		holder.catTimeLeft.setText(new StringBuilder(String.valueOf(scEntity.getDays())).append("/").append(String.valueOf(rule)).toString());
		return convertView;
	}
	
	class ViewHolder {
		TextView catName;
		TextView catTime;
		TextView catTimeLeft;
		TextView catRemark;
	}
	
	/**
	 * Replaces the list by reference without calling notifyDataSetChanged, so the list view
	 * redraws only after the caller notifies it.
	 */
	public void setData(ArrayList list) {
		data = list;
	}

}

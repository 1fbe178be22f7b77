/*
 * Lists order check records, showing each entity's user name, remarks and creation time in a
 * recycled row. The caller supplies the records through setArray and must trigger the list refresh
 * itself, since the setter only stores the reference. getView reuses rows through a ViewHolder
 * kept in the view tag and fills them in updateViews.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.OrderCheckEntity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.ArrayList;

public class OrderCheckAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	private ArrayList array = null;
	
	public OrderCheckAdapter(Context context){
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return array != null ? array.size() : 0 ;
	}

	@Override
	public OrderCheckEntity getItem(int position) {
		// Returns null while no list is set; getCount is then 0, so no row is bound with it.
		return array != null ? (OrderCheckEntity)array.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.f_order_check_item, null);
        	holder = new ViewHolder();
        	holder.userName = (TextView)convertView.findViewById(R.id.user_name);
        	holder.content = (TextView)convertView.findViewById(R.id.text);
        	holder.createTime = (TextView)convertView.findViewById(R.id.create_time);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        this.updateViews(holder, getItem(position));
		return convertView;
	}
	
	private  final String JPG_FORMAT = ".jpg";
	
	/**
	 * Picks the avatar address: the entity's own avatar when it is non-null and non-empty,
	 * otherwise the user id followed by ".jpg". For example, user 42 with no avatar gives
	 * "42.jpg".
	 */
	private String showImage(OrderCheckEntity entity){
		
		String user_id = entity.getUser_id();
		
		String 	URL = user_id+JPG_FORMAT;
		
		if(entity.getUser_avatar() != null && !"".equals(entity.getUser_avatar()) ){
			URL = entity.getUser_avatar();
		}
		
		return  URL;
	} 
	

	private void updateViews(ViewHolder holder,OrderCheckEntity entity){
		holder.userName.setText(entity.getUser_username());
		holder.content.setText(entity.getRemarks());
		// The created date goes through DateUtil.getTimestamp and then DateUtil.timestampToDate,
		// and that result is the text shown.
		holder.createTime.setText(DateUtil.timestampToDate(DateUtil.getTimestamp(entity.getCreated_date())));
	}
	
	public void setArray(ArrayList array) {
		this.array = array;
	}
	
	static class ViewHolder{
		TextView userName;
		TextView content;
		TextView createTime;
	}

}

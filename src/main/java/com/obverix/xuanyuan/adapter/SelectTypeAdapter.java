/*
 * Shows a string array as cells, each with an icon that ImageUtils.getStoreTypeImageId picks from
 * the string and the string itself as the caption. Cells are inflated from category_select_big
 * once, and their views are cached in a SelectTypeViewHolder tag.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.util.ImageUtils;

public class SelectTypeAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private String[] datas;	
	
	public SelectTypeAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}	
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.length;
	}

	@Override
	public String getItem(int position) {
		return datas == null ? null : datas[position];
	}

	@Override
	public long getItemId(int position) {
		// Returns the position even when no array is set.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SelectTypeViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.category_select_big, null);
			holder = new SelectTypeViewHolder(this);
			holder.icon = (ImageView)view.findViewById(R.id.category_icon);
			holder.title = (TextView)view.findViewById(R.id.category_text);
			
			view.setTag(holder);
		}else {
			holder = (SelectTypeViewHolder)view.getTag();
		}
		String s = getItem(position);		
		holder.icon.setImageResource(ImageUtils.getStoreTypeImageId(s, false));
		holder.title.setText(s);
		
		return view;
	}
	
	/**
	 * Only replaces the array and sends no change notification, so call it before the adapter is
	 * attached, or follow it with a refresh from elsewhere.
	 */
	public void setData(String[] array){
		datas = array;
	}

}

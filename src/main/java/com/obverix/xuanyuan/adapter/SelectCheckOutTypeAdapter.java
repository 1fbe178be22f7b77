/*
 * Lists check-out types as strings and tracks two choices by value: a default type and the
 * currently checked type. Tapping the default button sets both, while tapping the check button or
 * the row sets only the checked type. Each handler refreshes the list and reports the chosen
 * string to an OnSelectItemListener. getView stores the row's string on both buttons' tags and on
 * the row under R.id.tag, and the handlers read it back from there. setData and the two setters
 * only store values, so the caller refreshes the list after calling them.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.onclick.OnSelectItemListener;

public class SelectCheckOutTypeAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater = null;
	private String[]  data = null;
	
	/**
	 * Both selections hold the item strings themselves; null means nothing is chosen.
	 */
	String defaultCheckDepotId = null;
	String checkDepotId = null;
	
	OnSelectItemListener mListener = null;
	
	public SelectCheckOutTypeAdapter(Context context){
		mInflater = LayoutInflater.from(context);
	}
	
	public String getCheckOutType(){
		return checkDepotId;
	}
	
	public String getDefaultType(){
		return defaultCheckDepotId;
	}
	
	/**
	 * Choosing a default also makes it the checked type, so the listener receives that same value.
	 */
	private View.OnClickListener defaultClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String data = (String)view.getTag();
			defaultCheckDepotId = data;
			checkDepotId = data;
			notifyDataSetChanged();
			if(mListener != null){
				mListener.onSelectItem(defaultCheckDepotId);
			}
		}
	};
	
	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String data = (String)view.getTag();
			checkDepotId = data;
			notifyDataSetChanged();
			if(mListener != null){
				mListener.onSelectItem(checkDepotId);
			}
		}
	};

	@Override
	public int getCount() {
		return data != null ? data.length : 0 ;
	}

	@Override
	public String getItem(int position) {
		return data != null ? data[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return data != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.f_select_check_out_type_item, null);
			holder = new ViewHolder();
			holder.defaultBtn = (ImageView)convertView.findViewById(R.id.default_check_out_btn);
			holder.defaultBtn.setOnClickListener(defaultClickListener);
			holder.checkOutTxt = (TextView)convertView.findViewById(R.id.text);
			holder.checkBtn = (Button)convertView.findViewById(R.id.check_box_btn);
			holder.checkBtn.setOnClickListener(checkClickListener);
			// The row's plain tag holds the ViewHolder, so the row's string is kept under the
			// separate R.id.tag key instead.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String data = (String)view.getTag(R.id.tag);
					checkDepotId = data;
					notifyDataSetChanged();
					if(mListener != null){
						mListener.onSelectItem(checkDepotId);
					}
				}
			});
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		String text = getItem(position);
		// Reset on every bind, because a recycled row would otherwise report the string of its
		// previous position.
		convertView.setTag(R.id.tag, text);
		this.updateViews(text, holder);
		return convertView;
	}
	
	private void updateViews(String data,ViewHolder holder){
		holder.defaultBtn.setTag(data);
		holder.checkBtn.setTag(data);
		// Comparison uses equals, so a type set through setCheckOutType is highlighted even when
		// it is a different String instance with the same text.
		if(data.equals(defaultCheckDepotId)){
			holder.defaultBtn.setImageResource(R.drawable.default_depot_btn_focused);
		}else {
			holder.defaultBtn.setImageResource(R.drawable.default_depot_btn);
		}
		if(data.equals(checkDepotId)){
			holder.checkBtn.setBackgroundResource(R.drawable.popup_selected);
		}else {
			holder.checkBtn.setBackgroundResource(R.drawable.popu_select);
		}
		holder.checkOutTxt.setText(data);
	}
	
	public void setData(String[]  data){
		this.data = data;
	}
	
	public void setCheckedCheckOutType(String checkDepotId){
		this.checkDepotId = checkDepotId;
	}
	
	public void setCheckOutType(String defaultCheckDepotId){
		this.defaultCheckDepotId = defaultCheckDepotId;
	}

	public void setmListener(OnSelectItemListener mListener) {
		this.mListener = mListener;
	}

	static class ViewHolder{
		ImageView defaultBtn;
		Button checkBtn;
		TextView checkOutTxt;
	}
	

}

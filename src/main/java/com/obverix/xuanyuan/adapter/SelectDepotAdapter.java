/*
 * Lists depots with their name and address and tracks two selections by depot id: a default depot
 * and the currently checked one. The default button sets both ids, while the check button or a tap
 * on the row sets only the checked id. Each handler refreshes the list and passes the checked id
 * to an OnSelectItemListener. getView puts the row's DepotEntity on both button tags and on the
 * row under R.id.tag, so the handlers can read it back. setData, setDepotId and setCheckedDepotId
 * only store values, so the caller refreshes the list afterwards.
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
import com.obverix.xuanyuan.rest.entity.DepotEntity;

import java.util.ArrayList;

public class SelectDepotAdapter extends BaseAdapter {
	
	private ArrayList data = null;
	private LayoutInflater mInflater = null;
	
	/**
	 * Ids are kept rather than entities, so a selection still matches after the list is replaced
	 * with new DepotEntity objects that carry the same ids.
	 */
	String defaultCheckDepotId = null;
	String checkDepotId = null;
	
	OnSelectItemListener mListener = null;
	
	/**
	 * Reports checkDepotId, which at this point equals the new default id.
	 */
	private View.OnClickListener defaultClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			DepotEntity depotEntity = (DepotEntity)view.getTag();
			defaultCheckDepotId = depotEntity.getId();
			checkDepotId = depotEntity.getId();
			SelectDepotAdapter.this.notifyDataSetChanged();
			if(mListener != null){
				mListener.onSelectItem(checkDepotId);
			}
		}
	};
	
	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			DepotEntity depotEntity = (DepotEntity)view.getTag();
			checkDepotId = depotEntity.getId();
			SelectDepotAdapter.this.notifyDataSetChanged();
			if(mListener != null){
				mListener.onSelectItem(checkDepotId);
			}
		}
	};
	
	
	public SelectDepotAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	public String getDefaultCheckDepotId() {
		return defaultCheckDepotId;
	}
	
	public String getCheckDepotId(){
		return checkDepotId;
	}
	
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public DepotEntity getItem(int position) {
		return data != null ? (DepotEntity) data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return data != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.f_select_depot_item, null);
			holder = new ViewHolder();
			holder.defaultBtn = (ImageView)convertView.findViewById(R.id.default_check_out_depot_btn);
			holder.defaultBtn.setOnClickListener(defaultClickListener);
			holder.depotName = (TextView)convertView.findViewById(R.id.check_out_depot_name);
			holder.depotAddress = (TextView)convertView.findViewById(R.id.check_out_address);
			holder.checkBtn = (Button)convertView.findViewById(R.id.check_out_depot_btn);
			holder.checkBtn.setOnClickListener(checkClickListener);
			convertView.setTag(holder);
			// Attached once per inflated row. Because the row's own tag holds the ViewHolder, the
			// bound entity is read from the R.id.tag key.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DepotEntity depotEntity = (DepotEntity) view.getTag(R.id.tag);
					SelectDepotAdapter.this.notifyDataSetChanged();
					checkDepotId = depotEntity.getId();
					if(mListener != null){
						mListener.onSelectItem(checkDepotId);
					}
				}
			});
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		DepotEntity depotEntity = getItem(position);
		// Updated on every bind, because recycled rows move to new positions.
		convertView.setTag(R.id.tag, depotEntity);
		updateViews(depotEntity, holder);
		return convertView;
	}

	private void updateViews(DepotEntity depotEntity, ViewHolder holder) {
		holder.defaultBtn.setTag(depotEntity);
		holder.checkBtn.setTag(depotEntity);
		// Ids are compared with equals on the entity's id, so each depot needs a non-null id. A
		// null default or checked id leaves the matching control unhighlighted.
		if(depotEntity.getId().equals(defaultCheckDepotId)){
			holder.defaultBtn.setImageResource(R.drawable.default_depot_btn_focused);
		}else {
			holder.defaultBtn.setImageResource(R.drawable.default_depot_btn);
		}
		if(depotEntity.getId().equals(checkDepotId)){
			holder.checkBtn.setBackgroundResource(R.drawable.popup_selected);
		}else {
			holder.checkBtn.setBackgroundResource(R.drawable.popu_select);
		}
		holder.depotName.setText(depotEntity.getName());
		holder.depotAddress.setText(depotEntity.getAddress());
	}
	
	public void setCheckedDepotId(String checkDepotId){
		this.checkDepotId = checkDepotId;
	}

	public void setData(ArrayList data) {
		this.data = data;
	}

	public void setDepotId(String defaultCheckDepotId) {
		this.defaultCheckDepotId = defaultCheckDepotId;
	}

	public void setmListener(OnSelectItemListener mListener) {
		this.mListener = mListener;
	}

	static class ViewHolder{
		ImageView defaultBtn;
		TextView depotName;
		TextView depotAddress;
		Button checkBtn;
	}

}

/*
 * Shows goods categories as a list of buttons and marks the current category as selected. One
 * shared click listener reads the row position stored on each button and forwards it to an
 * AdapterView.OnItemClickListener set by the caller. setGoodsCats and setCurCatEntity only store
 * their values, so the caller must refresh the list after changing them.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.GoodsCatEntity;

import java.util.ArrayList;

public class SelectCatAdapter extends BaseAdapter {
	private ArrayList<GoodsCatEntity> goodsCats = null;
	private LayoutInflater mInflater = null;
	private GoodsCatEntity curCat = null;
	
	AdapterView.OnItemClickListener mItemClickListener = null;
	
	public SelectCatAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Created once and attached to every button. The position comes from the button tag set in
	 * getView, the button's view id is passed as the item id, and the parent view argument is
	 * null.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mItemClickListener != null){
				mItemClickListener.onItemClick(null, v, (Integer)v.getTag(), v.getId());
			}
		}
	};
	
	@Override
	public int getCount() {
		return goodsCats != null ? goodsCats.size() : 0;
	}

	@Override
	public GoodsCatEntity getItem(int position) {
		return goodsCats != null ? goodsCats.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return goodsCats != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GoodsCatEntity goodsCatEntity = getItem(position);
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.f_select_cat_item, null);
			holder = new ViewHolder();
			holder.button = (Button)convertView.findViewById(R.id.select_cat_btn);
			convertView.setTag(holder);
			
			holder.button.setOnClickListener(mListener);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The tag is reset on every bind because a recycled button still carries the position of
		// its previous row.
		holder.button.setTag(position);
		holder.button.setText(goodsCatEntity.getCla());
		// Compared by reference, so curCat is highlighted only when it is the same instance held
		// in goodsCats. The else branch clears a selected state that a recycled button may still
		// carry.
		if(curCat == goodsCatEntity){
			holder.button.setSelected(true);
		}else {
			holder.button.setSelected(false);
		}
		return convertView;
	}
	
	public void setCurCatEntity(GoodsCatEntity goodsCatEntity){
		this.curCat = goodsCatEntity;
	}

	public void setGoodsCats(ArrayList<GoodsCatEntity> goodsCats) {
		this.goodsCats = goodsCats;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.mItemClickListener = listener;
	}
	
	static class ViewHolder{
		int index;
		Button button;
	}
}

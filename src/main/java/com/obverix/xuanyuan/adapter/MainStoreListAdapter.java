/*
 * Lists stores and, while select mode is on, lets the user mark up to four of them.
 * toggleSelectItem adds or removes the tapped store in selectStores, matching by store id, then
 * redraws. getView then gives selected rows a highlight color and tags each row's main area with
 * its Store. resetSelectStores must run before the first toggle, because it creates the selection
 * list that toggleSelectItem uses without a null check.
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
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.rest.entity.Store;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LocationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainStoreListAdapter extends BaseAdapter {
	/**
	 * Cap on selectStores: once four stores are held, further adds are refused with a toast.
	 */
	private static final int MAX_COUNT = 4;

	private Context context;

	private List list;

	private LayoutInflater layoutInflater;

	private int resource;

	/** 是否勾选框模式 */
	private boolean isSelectStoreMode = false;

	/**  已选择的门店*/
	private ArrayList selectStores;

	public MainStoreListAdapter(Context context, int resource, List list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Linear scan that compares ids, so a different Store instance with the same id counts as
	 * selected. Returns false while selectStores is null.
	 */
	private boolean isStoreSelected(String id) {
		if (selectStores != null) {
			Iterator iterator = selectStores.iterator();
			while (iterator.hasNext()) {
				Store store = (Store) iterator.next();
				if(id.equals(store.getId())) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the adapter's own selection list, so callers see later toggles. It is null until
	 * resetSelectStores runs.
	 */
	public ArrayList getSelectedStores() {
		return this.selectStores;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MainStoreListViewHolder holder;
		
		Store store = (Store) list.get(position);
		
		if (view == null) {
			view = layoutInflater.inflate(this.resource, null);
			holder = new MainStoreListViewHolder();
			holder.storeNameView = (TextView) view
					.findViewById(R.id.main_store_name);
			holder.storeAddrView = (TextView) view
					.findViewById(R.id.main_store_addr);
			holder.storeTypeView = (TextView) view
					.findViewById(R.id.main_store_type);
			holder.storeSysNameView = (TextView) view
					.findViewById(R.id.main_store_sysname);
			holder.storeDistanceView = (TextView) view
					.findViewById(R.id.main_store_distance);
			holder.storeTypeIcon = (ImageView) view
					.findViewById(R.id.main_store_type_icon);
			holder.mainView = view.findViewById(R.id.main_store_info_view);
			view.setTag(holder);
		} else {
			holder = (MainStoreListViewHolder) view.getTag();
		}

		// The background is set on every bind, in every branch, so a reused row does not keep the
		// highlight of the store it showed before.
		if(this.isSelectStoreMode) {
			if(isStoreSelected(store.getId())) {
				holder.mainView.setBackgroundResource(R.color.store_selected);
			} else {
				holder.mainView.setBackgroundResource(R.drawable.main_store_info_bg);
			}
		} else {
			holder.mainView.setBackgroundResource(R.drawable.main_store_info_bg);			
		}
		// The main area carries its Store so click handlers can read the tapped store back from
		// the view.
		holder.mainView.setTag(store);
		holder.storeNameView.setText(store.getName());
		holder.storeAddrView.setText(store.getAddress());
		holder.storeTypeView.setText(store.getType());
		holder.storeSysNameView.setText(store.getSysname());
		holder.storeDistanceView.setText(LocationUtil.getLocationDistance(store.getDistance()));
		holder.storeTypeIcon.setImageResource(ImageUtils.getStoreTypeImageId(store.getType(), store.isActivated()));

		return view;
	}
	
	/**
	 * Creates the selection list on first use, then empties it and redraws so no row stays
	 * highlighted.
	 */
	public void resetSelectStores() {
		if(selectStores == null) {
			this.selectStores = new ArrayList();
		}
		this.selectStores.clear();
		this.notifyDataSetChanged();
	}
	
	public void setSelectStoreMode(boolean b) {
		this.isSelectStoreMode = b;
	}

	/**
	 * Does nothing outside select mode. Example: with four stores selected, tapping an unselected
	 * fifth shows a toast and leaves the selection as it was, while tapping a selected store
	 * removes it.
	 */
	public void toggleSelectItem(int position) {
		if(!isSelectStoreMode) {
			return;
		}
		Store store = (Store) this.getItem(position);
		if(isStoreSelected(store.getId())) {
			selectStores.remove(store);
		} else {
			if(selectStores.size() >= MAX_COUNT) {
				MTToast.toast(context, "单次最多只能提交4家重复门店");
			} else {
				selectStores.add(store);	
			}
		}
		notifyDataSetChanged();
	}
}

/*
 * Lists stores by name with a checkbox on each row, taking the check state from a position-keyed
 * map that the caller reaches through getSelectedList. The adapter only shows that state and
 * handles no clicks. Whoever toggles entries must update the map and refresh the list.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.Store;

import java.util.HashMap;
import java.util.List;

public class ManageTaskSelectStoreListAdapter  extends ArrayAdapter{
	private final LayoutInflater mInflater;
    //用来控制CheckBox的选中状况
	private HashMap<Integer, Boolean> selectStatusMap;
	
	public ManageTaskSelectStoreListAdapter(Context context, List<Store> resources) {
	     super(context, 0, resources);
	     mInflater = LayoutInflater.from(context);
	     
	     // Every position starts unchecked. Each adapter instance keeps its own map.
	     selectStatusMap = new HashMap<Integer, Boolean>(resources.size());
	     for(int i=0;i< resources.size();i++){
	    	 selectStatusMap.put(i, false);
	     }
	}
	
	/**
	 * Returns the live map rather than a copy, so true or false values the caller writes appear on
	 * the next getView.
	 */
	public HashMap<Integer, Boolean> getSelectedList()
	{
		return selectStatusMap;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {

		TaskStoreViewHolder mHolder;
		Store curStore = (Store) getItem(position);
		
		if(convertView == null){

		     convertView = mInflater.inflate(R.layout.task_select_store_list_item, null);

		     mHolder = new TaskStoreViewHolder();
		     mHolder.name = ((TextView)convertView.findViewById(R.id.image_display_item_name_text_value));
			 mHolder.selCBox = (CheckBox)convertView.findViewById(R.id.cbStore);
		     convertView.setTag(mHolder);
		}else{
		     mHolder = (TaskStoreViewHolder) convertView.getTag();
		}

		mHolder.name.setText(curStore.getName());
		// A missing key, for example a position added after construction, shows as unchecked
		// instead of unboxing null.
		mHolder.selCBox.setChecked(selectStatusMap.get(position) != null ? selectStatusMap.get(position) : false);
						
		return convertView;
	}

	public class TaskStoreViewHolder{
		public TextView name;
		public TextView alpha;
		public TextView number;
		public CheckBox selCBox;
	}
}

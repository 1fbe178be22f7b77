/*
 * Lists new store orders, each showing the store name, the creation time and an icon that sets
 * status 0 apart from every other status. The adapter starts empty, and until setData supplies a
 * list, getCount returns 0 and no rows are drawn. setData only swaps the reference, so callers
 * need notifyDataSetChanged afterwards for the list to redraw.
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
import com.obverix.xuanyuan.rest.entity.NewStoreOrderEntity;
import com.obverix.xuanyuan.util.DateUtil;

import java.util.ArrayList;

public class NewStoreOrderAdapter extends BaseAdapter {

    private ArrayList array = null;
    private LayoutInflater mInflater = null;

    public NewStoreOrderAdapter(Context context)
    {
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getView from being called before setData.
        return (array != null) ? array.size() : 0;
    }

    @Override
    public NewStoreOrderEntity getItem(int pos) {
        // Returns null while no list has been set.
        return (array != null) ? (NewStoreOrderEntity)array.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        return (array != null) ? pos : 0;
    }

    @SuppressWarnings("ResourceType")
	@Override
    public View getView(int pos, View convertView, ViewGroup parent) {

    	ViewHolder mHolder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shopmanager_neworder_list_item, null);
            mHolder = new ViewHolder();

            mHolder.nameText = (TextView)convertView.findViewById(R.id.shopmanager_neworder_item_tv_title);
            mHolder.timeText = (TextView)convertView.findViewById(R.id.shopmanager_neworder_item_tv_time);
            mHolder.iconImage = (ImageView)convertView.findViewById(R.id.shopmanager_neworder_item_iv_type);


            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        
        NewStoreOrderEntity entity = getItem(pos);
        mHolder.nameText.setText(entity.getStoreName());
        // createdTime is converted by DateUtil.getTimestamp and then formatted by
        // timestampToDateTime.
        mHolder.timeText.setText(DateUtil.timestampToDateTime(DateUtil.getTimestamp(entity.getCreatedTime())));
        
        // Status 0 gets the new-order icon and every other status shares the list icon; setting
        // the background in both branches replaces a recycled row's old icon.
        if(entity.getStatus() == 0)
        {
        	mHolder.iconImage.setBackgroundResource(R.drawable.manage_new_order_new_icon);
        }
        else{
        	mHolder.iconImage.setBackgroundResource(R.drawable.manage_new_order_list_icon);
        }

        return convertView;
    }

    /**
     * Keeps the caller's list by reference, and null empties the adapter again.
     */
    public void setData(ArrayList array) {
        this.array = array;
    }

    /* NewStoreOrderEntity view holder */
    class ViewHolder {
        TextView nameText;
        TextView timeText;
        ImageView iconImage;
    }
}

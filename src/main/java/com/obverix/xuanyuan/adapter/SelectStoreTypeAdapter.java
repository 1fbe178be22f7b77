/*
 * Lists one row of a two-dimensional SelectStoreEntity array, chosen by curGroup; setCurGroup
 * switches the row and redraws. Each item shows a title, an icon looked up by title, a check image
 * and a divider style, while type decides whether the check image is visible. The store array must
 * be set before the list asks for its count, because getCount indexes it without a null check.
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
import com.obverix.xuanyuan.rest.entity.SelectStoreEntity;
import com.obverix.xuanyuan.util.ImageUtils;

public class SelectStoreTypeAdapter extends BaseAdapter {
	/**
	 * Multi mode shows the check image and single mode hides it; multi is the default.
	 */
	public static final int SELECTSTORE_TYPE_MULTI = 0;// 多选状态
	public static final int SELECTSTORE_TYPE_SINGLE = 1;// 单选状态
	private int type = SELECTSTORE_TYPE_MULTI;
	/**
	 * Indexed as [group][item]; rows may differ in length, and each sets its own count.
	 */
	private SelectStoreEntity[][] stores = null;
	private Context context = null;
	private LayoutInflater mInflater = null;
	private SelectStoreListener storeListener = null;
	private int curGroup = 0;

	public SelectStoreTypeAdapter(Context c) {
		this.context = c;
		mInflater = LayoutInflater.from(c);
	}

	/**
	 * There is no bounds check; a group outside the array throws in getCount when the list
	 * redraws.
	 */
	public void setCurGroup(int arg0) {
		curGroup = arg0;
		this.notifyDataSetChanged();
	}

	/**
	 * This does not call notifyDataSetChanged, so a shown list picks up the new array only on its
	 * next refresh, such as through setCurGroup.
	 */
	public void setSelectStores(SelectStoreEntity[][] stores) {
		this.stores = stores;
		mInflater = LayoutInflater.from(context);
	}

	public void setSelectType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		// The count is the length of the current group's row; a null array throws here.
		return stores[curGroup].length;
	}

	@Override
	public SelectStoreEntity getItem(int arg0) {
		return stores[curGroup][arg0];
	}

	@Override
	public long getItemId(int position) {
		// The position is reused as the id, so ids repeat across groups.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ChildViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_store_type_item,
					null);
			holder = new ChildViewHolder(this);
			holder.storeType = (TextView) convertView
					.findViewById(R.id.select_store_type_title);
			holder.toggle = (ImageView) convertView
					.findViewById(R.id.select_store_checkbox1);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.select_store_icon);

			holder.divider = (View) convertView
					.findViewById(R.id.select_store_type_item_divider);
			holder.fullDivider = (View) convertView
					.findViewById(R.id.select_store_type_item_divider_full);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// 初始化数据
		SelectStoreEntity store = getItem(position);

		holder.storeType.setText(store.getTitle());
		if (type == SELECTSTORE_TYPE_MULTI) {
			holder.toggle.setVisibility(View.VISIBLE);
		} else {
			holder.toggle.setVisibility(View.GONE);
		}
		// The check image is still set in single mode even though it is hidden there.
		if (store.isChecked()) {
			holder.toggle.setBackgroundResource(R.drawable.checkbox_checked);
		} else {
			holder.toggle.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
		// Only the last item of the group gets the full-width divider: with 4 items, position 3
		// gets it and positions 0 to 2 get the short one.
		if(position == (getCount() - 1)){
			holder.divider.setVisibility(View.GONE);
			holder.fullDivider.setVisibility(View.VISIBLE);
		}else {
			holder.divider.setVisibility(View.VISIBLE);
			holder.fullDivider.setVisibility(View.GONE);
		}
		// The icon is looked up from the title, so entries with the same title share an icon.
		holder.icon.setImageResource(ImageUtils.getStoreTypeImageId(
				store.getTitle(), false));
		return convertView;

	}

	public void setStoreListener(SelectStoreListener listener) {
		this.storeListener = listener;
	}

	static class ChildViewHolder {
		final SelectStoreTypeAdapter adapter;
		TextView storeType;
		View divider;
		View fullDivider;
		ImageView toggle;
		ImageView icon;

		ChildViewHolder(SelectStoreTypeAdapter sa) {
			this.adapter = sa;
		}
	}

}

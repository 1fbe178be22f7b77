/*
 * Shows OrderItem rows from the list passed to the ArrayAdapter, reusing row views through a
 * ManageAchievementViewHolder kept as the row tag. Each row shows name plus spec, the count, the
 * unit, and a price with four decimals.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.OrderItem;

import java.util.List;

public class ManageAchievementAdapter extends ArrayAdapter {

	private final LayoutInflater mInflater;

	public ManageAchievementAdapter(Context context, List goods) {
		// Resource id 0 is never used for inflation, because getView is overridden and inflates
		// its own layout.
		super(context, 0, goods);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManageAchievementViewHolder holder = null;
		OrderItem item = (OrderItem) getItem(position);

		if (convertView == null) {
			// Inflating with parent and false applies the parent's layout params without attaching
			// the row yet.
			convertView = mInflater.inflate(R.layout.achievement_list_item,
					parent, false);
			holder = new ManageAchievementViewHolder(this);
			holder.goodName = (TextView) convertView
					.findViewById(R.id.txt_order_goodname);
			holder.goodNum = (TextView) convertView
					.findViewById(R.id.goods_num);
			holder.goodTotalPrice = (TextView) convertView
					.findViewById(R.id.goods_price);
			holder.goodUnit = (TextView) convertView
					.findViewById(R.id.goods_unit);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.goods_singleprice);
			// The single-price view is hidden once at inflation. Nothing in getView shows it
			// again, so reused rows keep it hidden.
			holder.goodsPrice.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ManageAchievementViewHolder) convertView.getTag();
		}

		holder.goodName.setText(item.getName() + item.getSpec());
		holder.goodNum.setText(String.valueOf(item.getCount()));
		// Four decimals, so 12.5 becomes "12.5000". String.format uses the default locale, so some
		// locales print a comma as the decimal mark.
		holder.goodTotalPrice.setText(String.format("%.4f", item.getPrice()));
		holder.goodUnit.setText(item.getUnit());

		return convertView;
	}
}

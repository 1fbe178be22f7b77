/*
 * Shows the lines of one order, each OrderItem as name, spec over conversion, count with unit, and
 * price, each behind a fixed label. Row views are reused through a ManageOrderDetailViewHolder
 * kept as the row tag.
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

public class ManageOrderDetailAdapter extends ArrayAdapter {

	private final LayoutInflater mInflater;

	public ManageOrderDetailAdapter(Context context, List items) {
		super(context, 0, items);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManageOrderDetailViewHolder holder = null;
		OrderItem item = (OrderItem) getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.orderitem_detail_item,
					parent, false);
			holder = new ManageOrderDetailViewHolder(this);
			holder.itemName = (TextView) convertView
					.findViewById(R.id.orderitem_goodsname);
			holder.itemSpec = (TextView) convertView
					.findViewById(R.id.orderitem_goodsspec);
			holder.itemCount = (TextView) convertView
					.findViewById(R.id.orderitem_goodscount);
			holder.itemPrice = (TextView) convertView
					.findViewById(R.id.orderitem_goodsprice);
			convertView.setTag(holder);
		} else {
			holder = (ManageOrderDetailViewHolder) convertView.getTag();
		}

		holder.itemName.setText(item.getName());
		// Spec 500 and conversion 12 give the spec label followed by "500/12".
		holder.itemSpec.setText("规格："
				+ (item.getSpec()) + "/" + item.getConversion());
		holder.itemCount.setText("数量：" + item.getCount() + item.getUnit());
		// The price is formatted to four decimals and followed by the yuan suffix, so 3.2 becomes
		// "3.2000" plus the suffix.
		holder.itemPrice.setText("价格：" + String.format("%.4f", item.getPrice())
				+ "元");

		return convertView;
	}
}

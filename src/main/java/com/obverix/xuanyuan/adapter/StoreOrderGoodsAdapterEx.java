/*
 * Lists OrderItemWithGoodsInfo lines from a caller-supplied list, showing name, spec, count, unit,
 * unit price and line total. The car-order flag picks the row layout when a row is inflated, and
 * the row's views are cached in a StoreOrderGoodsExViewHolder tag. setDatas replaces the list and
 * redraws; getDatas returns the same list object the adapter reads.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.OrderItemWithGoodsInfo;
import com.obverix.xuanyuan.util.DecimalUtil;

import java.util.List;

public class StoreOrderGoodsAdapterEx extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Untyped list whose items getItem casts to OrderItemWithGoodsInfo; a null list gives zero
	 * rows.
	 */
	private List datas = null;
	private boolean isCarOrder = false;

	public StoreOrderGoodsAdapterEx(Context context, List datas) {
		this.datas = datas;
		mInflater = LayoutInflater.from(context);
	}
	
	public List getDatas(){
		return datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public OrderItemWithGoodsInfo getItem(int position) {
		return datas == null ? null : (OrderItemWithGoodsInfo)datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return datas == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		StoreOrderGoodsExViewHolder viewHolder;
		OrderItemWithGoodsInfo goods = getItem(position);
		if (convertView == null) {
			// The layout is fixed at inflation, so recycled rows keep the layout they were built
			// with and the flag must be set before rows are first created. Both layouts must
			// define every id looked up below.
			if (isCarOrder) {
				view = mInflater.inflate(R.layout.store_order_goods_car_item, parent, false);
			}else{
				view = mInflater.inflate(R.layout.store_order_goods_item_ex, parent, false);
			}
			viewHolder = new StoreOrderGoodsExViewHolder(this);
			viewHolder.frontView = view.findViewById(R.id.front);
			viewHolder.nameView = (TextView) view.findViewById(R.id.goods_name_text);
			viewHolder.countView = (TextView) view.findViewById(R.id.goods_num);
			viewHolder.unitView = (TextView) view.findViewById(R.id.goods_unit);
			viewHolder.unitPriceView = (TextView) view.findViewById(R.id.goods_price_unit);
			viewHolder.totalPriceView = (TextView) view.findViewById(R.id.goods_price_total);
			viewHolder.goodsSpec = (TextView) view.findViewById(R.id.goods_info);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (StoreOrderGoodsExViewHolder) view.getTag();
		}

		// Rewritten on each bind because the row may be recycled for another position.
		viewHolder.frontView.setTag(position);
		viewHolder.nameView.setText(goods.getName());
		viewHolder.goodsSpec.setText("规格："+goods.getSpec()+"/"+goods.getConversion());
		viewHolder.countView.setText("" + goods.getCount());
		viewHolder.unitView.setText(goods.getUnit());
		viewHolder.unitPriceView.setText(String.format("%.4f", goods.getPrice()));
		// For example, count 4 and unit price 1.25 give 5.0, which is passed through
		// DecimalUtil.reservedFour and formatted with four decimals.
		double totalPrice = goods.getCount() * goods.getPrice();
		viewHolder.totalPriceView.setText(String.format("￥%.4f", DecimalUtil.reservedFour(totalPrice)));
		return view;
	}	
	
	public void setIsCarOrder(boolean enable) {
		isCarOrder = enable;
	}
	
	public void setDatas(List datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
}

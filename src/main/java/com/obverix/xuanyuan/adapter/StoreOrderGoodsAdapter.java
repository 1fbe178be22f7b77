/*
 * Lists OrderItem lines kept by ArrayAdapter, showing name, spec, count, unit, unit price, line
 * total and barcode. A tap on a row's front view goes to the AdapterView.OnItemClickListener given
 * to setOnItemClickListener, with the position read from that view's tag. Two flags shape rows:
 * one hides the status area on every bind, the other hides the total-price block only when a row
 * is first inflated.
 */
package com.obverix.xuanyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.rest.entity.OrderItem;
import com.obverix.xuanyuan.util.DecimalUtil;

import java.util.List;

public class StoreOrderGoodsAdapter extends ArrayAdapter<OrderItem> {

	private final LayoutInflater mInflater;	
	private boolean isShowGoodsStatus = true;
	/**
	 * Read only when a row is inflated, so set it before the list first builds rows; recycled rows
	 * keep the state they were created with.
	 */
	private boolean isNShowTotalPrice = false;
	
	public StoreOrderGoodsAdapter(Context context, List<OrderItem> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
	}
	
	AdapterView.OnItemClickListener itemListener = null;		
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		StoreOrderGoodsViewHolder viewHolder;
		OrderItem goods = getItem(position);
		if (convertView == null) {
			view = mInflater.inflate(R.layout.store_order_goods_item,
					parent, false);
			viewHolder = new StoreOrderGoodsViewHolder(this);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.goods_name_text);
			viewHolder.countView = (TextView) view
					.findViewById(R.id.goods_num);
			viewHolder.unitView = (TextView) view
					.findViewById(R.id.goods_unit);
			viewHolder.unitPriceView = (TextView) view
					.findViewById(R.id.goods_price_unit);
			viewHolder.totalPriceView = (TextView) view
					.findViewById(R.id.goods_price_total);
			
			viewHolder.barcodeView = (TextView) view
					.findViewById(R.id.goods_barcode_text);
			
			viewHolder.goodsSpec = (TextView) view.findViewById(R.id.goods_info);
			
			viewHolder.frontView = view.findViewById(R.id.front);
			// Attached once per inflated row; the tag set on each bind tells the shared listener
			// which position was tapped.
			viewHolder.frontView.setOnClickListener(listener);
			
			if(isNShowTotalPrice){				
				view.findViewById(R.id.goods_price_total_layout).setVisibility(View.GONE);
			}
			
			view.setTag(viewHolder);			
		} else {
			view = convertView;
			viewHolder = (StoreOrderGoodsViewHolder) view.getTag();
		}
		
		// Set in both directions on every bind, because a recycled row may carry the other state.
		if(!isShowGoodsStatus){
			view.findViewById(R.id.list_right_layout).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.list_right_layout).setVisibility(View.VISIBLE);
		}
		
		viewHolder.frontView.setTag(position);
		
		viewHolder.nameView.setText(goods.getName());
		
		viewHolder.goodsSpec.setText("规格："+goods.getSpec()+"/"+goods.getConversion());
		
		viewHolder.countView.setText("" + goods.getCount());
		viewHolder.unitView.setText(goods.getUnit());
		viewHolder.unitPriceView.setText(String.format("%.4f", goods.getPrice()));
		// For example, count 3 and unit price 2.5 give 7.5, which is passed through
		// DecimalUtil.reservedFour and formatted with four decimals after the currency sign.
		double totalPrice = goods.getCount() * goods.getPrice();
		
		viewHolder.totalPriceView.setText(String.format("￥%.4f", DecimalUtil.reservedFour(totalPrice)));
		
		viewHolder.barcodeView.setText(goods.getBarcode());
		
		return view;
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// the item position is stored in the front view's tag
			int i = (Integer) (((View) v).getTag());
			if (itemListener != null) {
				// The parent AdapterView argument is null, and the id is the front view's resource
				// id, not a row id.
				itemListener.onItemClick(null, v, i, v.getId());
			}
		}
	};
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.itemListener = listener;
	}
	
	public void setShowGoodsStatus(boolean status){
		isShowGoodsStatus = status;
		notifyDataSetChanged();
	}
	
	public void setNShowTotalPrice(boolean b){
		isNShowTotalPrice = b;
	}
}
